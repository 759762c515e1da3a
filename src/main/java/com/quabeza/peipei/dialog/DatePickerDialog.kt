/*
 * A Builder gathers the starting date and the max date; create() copies the max values into a new
 * dialog and calls setUp. setUp inflates the three wheels and fills the year wheel from firstYear
 * to maxYear, then the month and day wheels based on that selection. Scroll listeners refill the
 * wheels that depend on the changed one. Finish reports the date and closes the dialog; the cancel
 * button or back reports onCancel.
 */
package com.quabeza.peipei.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.quabeza.peipei.R
import com.quabeza.peipei.interfaces.LoopListener
import com.quabeza.peipei.view.LoopView
import java.util.Calendar

/**
 * Bottom sheet with year, month and day LoopView wheels, made by [Builder]. No date after the max
 * date can be picked, and the day wheel follows the chosen month. create() does not show it.
 */
class DatePickerDialog private constructor(context: Context) : Dialog(context, R.style.Theme_Light_NoTitle_Dialog) {

    interface OnDateSelectedListener {
        /** dates is [year, month, day], month and day counted from 1. */
        fun onDateSelected(dates: IntArray?)

        fun onCancel()
    }

    /** setSelectYear/Month/Day take the value minus 1; 0 (unset) selects the max date. */
    class Builder(private val context: Context) {
        private var listener: OnDateSelectedListener? = null
        /**
         * 0 means unset; each setter stores its argument plus one.
         */
        private var year = 0
        private var month = 0
        private var day = 0
        private var maxYear = Calendar.getInstance().get(Calendar.YEAR)
        private var maxMonth = 12
        private var maxDay = 31

        fun setOnDateSelectedListener(listener: OnDateSelectedListener): Builder {
            this.listener = listener
            return this
        }

        fun setSelectYear(year: Int): Builder {
            // setSelectYear(1999) stores 2000, and the year wheel then opens on index 2000 - 1900
            // = 100.
            this.year = year + 1
            return this
        }

        fun setSelectMonth(month: Int): Builder {
            this.month = month + 1
            return this
        }

        fun setSelectDay(day: Int): Builder {
            this.day = day + 1
            return this
        }

        fun setMaxYear(year: Int): Builder {
            maxYear = year
            return this
        }

        fun setMaxMonth(month: Int): Builder {
            // Out-of-range months are clamped, so 0 becomes 1 and 13 becomes 12.
            maxMonth = month.coerceIn(1, 12)
            return this
        }

        fun setMaxDay(day: Int): Builder {
            maxDay = day.coerceIn(1, 31)
            return this
        }

        fun create(): DatePickerDialog {
            val dialog = DatePickerDialog(context)
            dialog.maxYear = maxYear
            dialog.maxMonth = maxMonth
            dialog.maxDay = maxDay
            // Each unset field starts at the corresponding max value.
            dialog.setUp(listener, if (year > 0) year else maxYear, if (month > 0) month else maxMonth, if (day > 0) day else maxDay)
            return dialog
        }
    }

    private var maxYear = 0
    private var maxMonth = 12
    private var maxDay = 31
    private var firstYear = FIRST_YEAR
    private lateinit var yearView: LoopView
    private lateinit var monthView: LoopView
    private lateinit var dayView: LoopView

    private fun setUp(listener: OnDateSelectedListener?, year: Int, month: Int, day: Int) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null)
        yearView = view.findViewById(R.id.loop_year)
        monthView = view.findViewById(R.id.loop_month)
        dayView = view.findViewById(R.id.loop_day)
        // Usually 1900, but never later than maxYear, so the year wheel has at least one entry;
        // maxYear 2024 gives 125 years.
        firstYear = minOf(FIRST_YEAR, maxYear)
        fill(yearView, (firstYear..maxYear).map { "${it}年" }, year - firstYear)
        fillMonths(month)
        fillDays(day)
        // A new year can shorten the month and day wheels; a new month changes the day count.
        yearView.loopListener = LoopListener {
            fillMonths(selectedMonth())
            fillDays(selectedDay())
        }
        monthView.loopListener = LoopListener { fillDays(selectedDay()) }
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { cancel() }
        view.findViewById<View>(R.id.tx_finish).setOnClickListener {
            // Month and day are the selected index plus one, so they count from 1.
            listener?.onDateSelected(intArrayOf(selectedYear(), selectedMonth(), selectedDay()))
            dismiss()
        }
        // dismiss() after Finish does not run this listener; only cancel() or back does.
        setOnCancelListener { listener?.onCancel() }
        setContentView(view)
        window?.let {
            // No decor padding and full width make the sheet span the bottom of the screen.
            it.decorView.setPadding(0, 0, 0, 0)
            val params = it.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = params
            it.setGravity(Gravity.BOTTOM)
            it.setWindowAnimations(R.style.Animation_Bottom_Rising)
        }
    }

    private fun selectedYear() = firstYear + LoopView.getSelectItem(yearView)

    private fun selectedMonth() = LoopView.getSelectItem(monthView) + 1

    private fun selectedDay() = LoopView.getSelectItem(dayView) + 1

    private fun fillMonths(month: Int) {
        // The month count is limited only in the max year; with maxMonth 6 that year lists 1月 to
        // 6月.
        val count = if (selectedYear() >= maxYear) maxMonth else 12
        fill(monthView, (1..count).map { "${it}月" }, month - 1)
    }

    private fun fillDays(day: Int) {
        val year = selectedYear()
        val month = selectedMonth()
        val calendar = Calendar.getInstance()
        // Clearing first removes any leftover time fields, and the actual maximum for the 1st of
        // the month is that month's length; for example, February 2024 gives 29.
        calendar.clear()
        calendar.set(year, month - 1, 1)
        var count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // maxDay is applied only when both the max year and the max month are selected.
        if (year >= maxYear && month >= maxMonth) count = minOf(count, maxDay)
        fill(dayView, (1..count).map { "${it}日" }, day - 1)
    }

    /** Shows items with the one at index (kept in range) in the middle. */
    private fun fill(wheel: LoopView, items: List<String>, index: Int) {
        wheel.position = index
        wheel.setArrayList(ArrayList(items))
    }

    companion object {
        private const val FIRST_YEAR = 1900
    }
}
