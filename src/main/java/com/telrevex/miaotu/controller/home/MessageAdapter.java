/*
 * Binds Message items into the item_message row for a BaseRecyclerAdapter list, putting the title,
 * the content and created_print into three text views. Row clicks go to the listener passed to the
 * constructor.
 */
package com.telrevex.miaotu.controller.home;

import android.content.Context;
import android.widget.TextView;

import com.telrevex.foundation.adapter.BaseRecyclerAdapter;
import com.telrevex.miaotu.R;
import com.telrevex.miaotu.entity.Message;

/**
 * Messages: title, text and time.
 */
public class MessageAdapter extends BaseRecyclerAdapter<Message> {

    public MessageAdapter(Context context, OnItemClickListener<Message> listener) {
        super(context, listener);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_message;
    }

    @Override
    protected void bind(ViewHolder holder, Message item, int position) {
        holder.<TextView>get(R.id.tvTitle).setText(item.getTitle());
        holder.<TextView>get(R.id.tvContent).setText(item.getContent());
        // created_print is shown exactly as the item holds it, with no date formatting here.
        holder.<TextView>get(R.id.tvTime).setText(item.getCreated_print());
    }
}
