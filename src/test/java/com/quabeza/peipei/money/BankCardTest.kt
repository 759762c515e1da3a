/*
 * Robolectric tests for the bank card screens. IdCardActivity's add button depends on the
 * signed-in user's `auth` field on the server: a TextDialog for the unverified, failed and
 * in-review states, and the card form directly once verified. The card form needs a bank chosen in
 * SelectBankActivity, whose result the test delivers back to the form by hand, and a valid card
 * number before submit is enabled. The server then stores the card, and the list shows it after
 * the list activity resumes.
 */
package com.quabeza.peipei.money

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.quabeza.peipei.AppTest
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.AddIdCardActivity
import com.quabeza.peipei.activity.IdCardActivity
import com.quabeza.peipei.activity.SelectBankActivity
import com.quabeza.peipei.activity.ShimingRzActivity
import com.quabeza.peipei.dialog.TextDialog
import kotlinx.android.synthetic.main.activity_add_idcard.*
import kotlinx.android.synthetic.main.activity_idcard.add_btn
import kotlinx.android.synthetic.main.activity_idcard.rv as cardRows
import kotlinx.android.synthetic.main.activity_select_bank.rv as bankRows
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class BankCardTest : AppTest() {
    /** Taps add on the card list and returns the TextDialog it opens. */
    private fun addDialog(list: IdCardActivity): Dialog {
        // Remembers the dialog showing before the tap, so the wait only passes for a new
        // TextDialog and not for one left over from an earlier tap.
        val old = ShadowDialog.getLatestDialog()
        list.add_btn.performClick()
        assertTrue(settle { ShadowDialog.getLatestDialog().let { it !== old && it is TextDialog } })
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Reads the dialog's message text from its `context` view.
     */
    private fun Dialog.text() = findViewById<TextView>(R.id.context).text.toString()

    // J111 and issue 9: only the dialog's confirm button opens verification; in review only informs; verified opens the form
    @Test
    fun addNeedsVerification() {
        login()
        val list = start<IdCardActivity>()
        var d = addDialog(list)
        assertEquals("请先实名认证", d.text())
        d.findViewById<View>(R.id.cancel).performClick()
        assertFalse(d.isShowing)
        // Cancel only closes the dialog and starts nothing.
        assertNull(next(list))
        d = addDialog(list)
        d.findViewById<View>(R.id.success).performClick()
        assertEquals(ShimingRzActivity::class.java.name, next(list)!!.component!!.className)

        me().addProperty("auth", "FAIL")
        d = addDialog(list)
        // A failed verification shows a different message, and its cancel also opens nothing.
        assertEquals("实名认证失败，重新提交", d.text())
        d.findViewById<View>(R.id.cancel).performClick()
        assertNull(next(list))

        me().addProperty("auth", "UN_AUDIT")
        d = addDialog(list)
        // While verification is in review the dialog has no cancel button, and confirm only closes
        // it.
        assertEquals(View.GONE, d.findViewById<View>(R.id.cancel).visibility)
        d.findViewById<View>(R.id.success).performClick()
        assertNull(next(list))

        me().addProperty("auth", "PASS")
        list.add_btn.performClick()
        // A verified user gets no dialog. Peek keeps the intent in place so the next line can
        // still take it.
        assertTrue(settle { shadowOf(list).peekNextStartedActivity() != null })
        assertEquals(AddIdCardActivity::class.java.name, next(list)!!.component!!.className)
    }

    // J112, J113, J114, J110: pick a bank, enter the card, submit; the list shows it on return
    @Test
    fun addCard() {
        login()
        me().addProperty("auth", "PASS")
        // Keeps the controller so the list can be paused and resumed at the end to reload its
        // cards.
        val c = Robolectric.buildActivity(IdCardActivity::class.java).setup()
        c.get().add_btn.performClick()
        assertTrue(settle { shadowOf(c.get()).peekNextStartedActivity() != null })
        val addIntent = next(c.get())
        val add = start<AddIdCardActivity>(addIntent)
        add.edit_address.setText("深圳南山支行")
        add.edit_number.setText("6222020012345678")
        assertFalse(add.submit.isEnabled) // no bank yet
        add.bank_layout.performClick()
        // The bank row starts SelectBankActivity for a result with request code 1501.
        val req = shadowOf(add).nextStartedActivityForResult
        assertEquals(1501, req.requestCode)
        val banks = start<SelectBankActivity>(req.intent)
        assertTrue(settle { banks.bankRows.childCount == 6 })
        (0 until 6).map { banks.bankRows.getChildAt(it) }.single { it.findViewById<TextView>(R.id.name_tv).text == "招商银行" }.performClick()
        assertTrue(banks.isFinishing)
        // Delivers the picker's result code and intent to the form, which fills in the bank name
        // and enables submit.
        shadowOf(add).receiveResult(req.intent, shadowOf(banks).resultCode, shadowOf(banks).resultIntent)
        assertEquals("招商银行", add.bank_name.text.toString())
        assertTrue(add.submit.isEnabled)
        // With 15 digits submit turns off. With the 16-digit number before and after it turns back
        // on.
        add.edit_number.setText("622202001234567")
        assertFalse(add.submit.isEnabled)
        add.edit_number.setText("6222020012345678")
        add.submit.performClick()
        assertTrue(settle { (ShadowDialog.getLatestDialog() as? TextDialog)?.text() == "提交成功" })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.success).performClick()
        assertTrue(add.isFinishing)
        val card = server.bankCards.single { it["userId"].asString == me()["id"].asString }
        // The server keeps the chosen bank as id 5, along with the number and branch exactly as
        // typed.
        assertEquals(listOf(5, "6222020012345678", "深圳南山支行"), listOf(card["bankId"].asInt, card["account"].asString, card["deposit"].asString))

        // the same card again: the server's refusal shows and the form stays open
        val again = start<AddIdCardActivity>(addIntent)
        again.bank_layout.performClick()
        // Reuses the earlier picker result to choose the same bank without opening the picker
        // again.
        shadowOf(again).receiveResult(shadowOf(again).nextStartedActivityForResult.intent, shadowOf(banks).resultCode, shadowOf(banks).resultIntent)
        again.edit_address.setText("深圳南山支行")
        again.edit_number.setText("6222020012345678")
        again.submit.performClick()
        assertTrue(settle { toast() == "该账号已添加" })
        // After the server refuses the card the form stays open, so the user can correct it.
        assertFalse(again.isFinishing)

        c.pause().resume()
        // The list masks the number and shows only its last four digits, here 5678 from
        // 6222020012345678.
        assertTrue(settle { c.get().cardRows.getChildAt(0)?.findViewById<TextView>(R.id.card_number)?.text == "**** **** **** 5678" })
        assertEquals("招商银行", c.get().cardRows.getChildAt(0).findViewById<TextView>(R.id.card_name).text)
    }
}
