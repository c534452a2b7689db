/*
 * Shows a bottom sheet with a tappable list of strings and an optional button below it. The
 * constructor inflates the layout and binds both views. setItems wraps each string in a DialogItem
 * and installs a MultiTypeAdapter inside a WrapAdapter, which routes row clicks to the caller's
 * listener. setSubmitText or setSubmitAction then configure the button.
 */
package com.quadavan.fhvideo.user.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.github.priratix.recycleritemdecoration.ItemDecorations;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.user.provider.DialogItem;
import com.quadavan.fhvideo.user.provider.DialogItemViewProvider;
import com.quadavan.library.recyclerview.OnItemClickListener;
import com.quadavan.library.recyclerview.adapter.WrapAdapter;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class ActionSheetDialog extends BottomSheetDialog {

    private RecyclerView recyclerView;
    private TextView submitView;

    public ActionSheetDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.user_layout_dialog);
        recyclerView = findViewById(R.id.recyclerView);
        submitView = findViewById(R.id.submit);
    }


    /**
     * Null items leave the list untouched, while an empty array installs an adapter with no rows.
     * Each call adds one more divider decoration to the same RecyclerView.
     */
    public void setItems(String[] items, OnItemClickListener onItemClickListener){
        if(items != null){
            List<DialogItem> dialogItems = new ArrayList<>();
            for(String item : items){
                DialogItem dialogItem = new DialogItem();
                dialogItem.value = item;
                dialogItems.add(dialogItem);
            }
            MultiTypeAdapter adapter = new MultiTypeAdapter(dialogItems);
            adapter.register(DialogItem.class, new DialogItemViewProvider());
            WrapAdapter wrapAdapter = new WrapAdapter(adapter);
            recyclerView.setAdapter(wrapAdapter);
            recyclerView.addItemDecoration(ItemDecorations.builder(recyclerView.getContext()).divider(0,R.drawable.divider_vertical_margin_left_right_10).build());
            wrapAdapter.setOnItemClickListener(recyclerView,onItemClickListener);
        }
    }

    /**
     * Convenience form whose button does nothing but dismiss the dialog; empty or null text hides
     * the button instead.
     */
    public void setSubmitText(String text){
        setSubmitAction(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setSubmitAction(String text,View.OnClickListener onClickListener){
        // For empty or null text the button is hidden and no listener is installed, so any
        // listener set earlier stays on the hidden view.
        if(TextUtils.isEmpty(text)){
            submitView.setVisibility(View.GONE);
        }else{
            submitView.setVisibility(View.VISIBLE);
            submitView.setText(text);
            submitView.setOnClickListener(onClickListener);
        }

    }
}
