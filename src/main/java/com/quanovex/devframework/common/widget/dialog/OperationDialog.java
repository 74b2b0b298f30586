/*
 * Builds a dialog showing a vertical column of buttons, one for each added operation. Each
 * operation carries a target key, a label and optional data. Operations are collected through
 * chained addOperation calls and can be hidden by target before show. Each show call builds the
 * buttons from the current list and wraps them in an AlertDialog with a cancel button and an
 * optional title. Tapping a button dismisses the dialog and hands that operation's target, name
 * and data to the listener.
 */
package com.quanovex.devframework.common.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.quanovex.devframework.common.R;
import com.quanovex.devframework.common.utils.ConvertUtils;
import com.quanovex.devframework.common.utils.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OperationDialog<T, D> implements View.OnClickListener {
    String title;

    Context context;
    AlertDialog dialog;
    /**
     * When null, a tap only dismisses the dialog.
     */
    OnOperationClickListener onOperationClickListener;
    /**
     * Insertion order is display order; hidden operations stay in the list.
     */
    List<Operation> operationList;

    public OperationDialog(Context context, OnOperationClickListener onOperationClickListener) {
        this.context = context;
        this.onOperationClickListener = onOperationClickListener;
        operationList = new ArrayList<>();
    }

    public OperationDialog<T, D> addOperation(@NonNull T target, @NonNull String opName, @NonNull D data) {
        Operation op = new Operation(target, opName, data);
        operationList.add(op);
        return this;
    }

    public OperationDialog<T, D> addOperation(@NonNull T target, @NonNull String opName) {
        // The data is left null, so the listener receives null as obj for this operation.
        Operation op = new Operation(target, opName);
        operationList.add(op);
        return this;
    }

    public OperationDialog<T, D> setOperationVisible(@NonNull T target, boolean isVisible) {
        for (int i = 0; i < operationList.size(); i++) {
            Operation op = operationList.get(i);
            // Targets are matched by reference (==), not equals, and only the first operation with
            // that target changes. An unmatched target changes nothing.
            if (op.target == target) {
                op.setShow(isVisible);
                break;
            }
        }
        return this;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Each call rebuilds the view from the current list, so visibility changes made after an
     * earlier show appear on the next one.
     */
    public void show() {
        View root = initView();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CommonOperationDialogStyle);
        // A null or blank title leaves the dialog without a title.
        if (StringUtils.isNotBlank(title)) {
            builder.setTitle(title);
        }
        builder.setCancelable(true);
        // A null listener means the cancel button just closes the dialog.
        builder.setNegativeButton("取消", null);
        builder.setView(root);
        dialog = builder.create();
        dialog.show();
    }

    private View initView() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        for (Operation op : operationList) {
            // A button is made for every operation, but only visible ones are added to the layout;
            // hidden ones also get no divider.
            Button btn = new Button(context);
            btn.setText(op.getName());
            btn.setTextColor(Color.BLACK);
            btn.setBackgroundResource(R.drawable.common_leba_bg_mid_selector);
            btn.setOnClickListener(this);
            btn.setTag(op);
            if (op.isShow()) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                root.addView(btn, lp);

                View line = new View(context);
                // A 1dp divider follows each visible button, the last one included.
                line.setBackgroundColor(Color.parseColor("#EEEEEE"));
                LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ConvertUtils.dip2px(context, 1.0F));
                root.addView(line, lineLp);
            }
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        // The field is cleared after dismissing and is set again by the next show.
        dialog.dismiss();
        dialog = null;
        if (onOperationClickListener != null) {
            // The tag set in initView holds the Operation, so the cast recovers the tapped entry.
            Operation op = (Operation) v.getTag();
            onOperationClickListener.onOperationClickListener(op.getTarget(), op.getName(), op.getObj());
        }
    }

    /**
     * Non-static inner class, so it shares the dialog's T and D type parameters.
     */
    class Operation {
        private T target;
        private String name;
        private boolean show;
        private D obj; //额外的相关数据

        public Operation(@NonNull T target, @NonNull String opName, @NonNull D data) {
            this.target = target;
            this.name = opName;
            this.show = true;
            this.obj = data;
        }

        public Operation(@NonNull T target, @NonNull String opName) {
            this.target = target;
            this.name = opName;
            this.show = true;
        }

        public T getTarget() {
            return target;
        }

        public void setTarget(T target) {
            this.target = target;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public D getObj() {
            return obj;
        }

        public Operation setObj(D obj) {
            this.obj = obj;
            return this;
        }
    }

    public interface OnOperationClickListener<T, D> {
        void onOperationClickListener(T target, String opName, D obj);
    }
}
