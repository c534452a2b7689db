/*
 * Lets the user pick report reasons for a comment and submits them. The constructor builds the
 * dialog from its layout. It wires each CheckBox directly under rootLl so that checking or
 * unchecking it adds or removes the box's tag in reportedTags, and submit is enabled while at
 * least one tag is chosen. On submit the tags are joined with commas into a ReportPostJson tied to
 * the comment's _bId and sent through the report API, and the dialog closes at once. setComment
 * must be called before submit; without a comment the submit tap does nothing.
 */
package com.quadavan.fhvideo.comment.support.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.comment.db.local.ReportPostJson;
import com.quadavan.fhvideo.comment.db.remote.Comment;
import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.net.response.HttpResponse;
import com.quadavan.library.util.ToastUtil;

import java.util.HashSet;

import rx.Subscriber;

public class ReportDialog extends AppCompatDialog {

    /**
     * Tag strings of the checked boxes; as a set it holds each reason once, and its iteration
     * order is not fixed.
     */
    HashSet<String> reportedTags;

    Comment comment;

    public ReportDialog(@NonNull Context context) {
        super(context);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.comment_layout_jubao);

        final LinearLayout rootLl = this.findViewById(R.id.rootLl);
        final View submitTv = findViewById(R.id.submitTv);
        reportedTags = new HashSet<>();
        // Only direct CheckBox children are wired; boxes nested in other layouts are not.
        for (int i = 0; i < rootLl.getChildCount(); i++) {
            if (rootLl.getChildAt(i) instanceof CheckBox) {
                final CheckBox cb = (CheckBox) rootLl.getChildAt(i);
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // A box without a tag is ignored: it neither adds a reason nor changes the
                        // submit state.
                        if (buttonView.getTag() != null) {
                            if (isChecked) {
                                reportedTags.add(buttonView.getTag().toString());
                            } else {
                                reportedTags.remove(buttonView.getTag().toString());
                            }
                            submitTv.setEnabled(!reportedTags.isEmpty());
                        }
                    }
                });
            }
        }

        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment != null) {
                    StringBuilder buff = new StringBuilder();
                    // Example: tags "2" and "5" join to "2,5" or "5,2", depending on set order.
                    for (String id : reportedTags) {
                        if (buff.length() > 0) {
                            buff.append(",");
                        }
                        buff.append(id);
                    }

                    ReportPostJson json = new ReportPostJson();
                    json.contentType = buff.toString();
                    json.type = 0;

                    json.serviceId = comment._bId;
                    Subscriber<HttpResponse<String>> subscriber = new BaseResponseDataSubscriber() {
                        @Override
                        public void onDataResponse(Object o) {
                            onReportSuccess((String) o);
                        }

                        public void onReportSuccess(String data) {
                            ToastUtil.show("举报成功");
                        }
                    };

                    ApiFactory.getInstance(v.getContext()).getService().report(json.toJson()).subscribe(subscriber);
                    // Dismissed right after the request starts; the success toast comes later from
                    // onDataResponse.
                    ReportDialog.this.dismiss();
                }
            }
        });
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }
}
