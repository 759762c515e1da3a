/*
 * Renders a gift chat message as a row: the layout comes from getContentResId, inflateContentView
 * looks up the label, icon and count views, and bindContentView fills them from the message's
 * MyAttachment each time the row is bound. leftBackground and rightBackground supply the bubble
 * drawables for the two sides.
 */
package com.quabeza.peipei.im.session.viewholder;

import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabeza.peipei.R;
import com.netease.nim.uikit.business.session.module.input.MyAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

public class MsgLiwuHolder extends MsgViewHolderBase {
    public MsgLiwuHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        // The three view fields stay null until these lookups run, so bindContentView depends on
        // this method having run first.
        liw = view.findViewById(R.id.liw);
        imageView = view.findViewById(R.id.img);
        textView = view.findViewById(R.id.text);
    }

    private TextView liw;
    private ImageView imageView;
    private TextView textView;

    @Override
    public void bindContentView() {
        // Indices 0 to 5 match the six named cases of the switch below, in order; only those
        // indices are ever read.
        int[] liwuimages = new int[]{R.drawable.liwu__1, R.drawable.liwu__2, R.drawable.liwu__3, R.drawable.liwu__4, R.drawable.liwu__5, R.drawable.liwu__6, 0, 0, 0, 0};
        // The cast assumes every message routed to this holder carries a MyAttachment; any other
        // attachment type throws ClassCastException here.
        MyAttachment attachment = (MyAttachment) message.getAttachment();
        Log.d("礼物", attachment.toString());
        if (message.getDirect() != MsgDirectionEnum.In) {
            liw.setText("送出礼物");
        } else {
            liw.setText("送出礼物");
        }
        // A gift count of 3, for example, shows as x3.
        textView.setText("x" + attachment.getLiwuNum());
        // Concatenating turns a null name into "null", so the switch does not throw; names not
        // listed clear the image view, which a recycled row may still fill.
        String liwuimg = "" + attachment.getLiwuImg();
        switch (liwuimg) {
            case "gift_lucky_icon":
                imageView.setImageResource(liwuimages[0]);
                break;
            case "gift_love_icon":
                imageView.setImageResource(liwuimages[1]);
                break;
            case "gift_flower_icon":
                imageView.setImageResource(liwuimages[2]);
                break;
            case "gift_birthday_icon":
                imageView.setImageResource(liwuimages[3]);
                break;
            case "gift_weynnie_icon":
                imageView.setImageResource(liwuimages[4]);
                break;
            case "gift_miniCoper_icon":
                imageView.setImageResource(liwuimages[5]);
                break;
            default:
                imageView.setImageDrawable(null);
                break;
        }
    }

    @Override
    public int getContentResId() {
        // This layout must contain the liw, img and text views that inflateContentView looks up.
        return R.layout.msg_liwu_item;
    }

    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_left_white_bg;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_right_blue_bg;
    }
}
