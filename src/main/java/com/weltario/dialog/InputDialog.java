/*
 * Builds reusable dialogs once and shows them later. init creates a plain list dialog, an icon
 * list dialog, a custom-layout dialog and a colon-grouped input dialog, each kept in a static
 * field, so init must run before list or before any stored dialog is shown. A list tap flows from
 * the adapter's click listener, which dismisses the dialog, to the static callback that list
 * stored. confirm instead builds a fresh FMAlert on every call.
 */
package com.weltario.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.weltario.R;
import com.weltario.fmlib.alert.FMAlert;
import com.weltario.util.App;
import com.weltario.util.DividerItemDecoration;
import com.weltario.util.Theme;

import java.util.List;

abstract public class InputDialog
{
    public interface ConfirmCallback
    {
        void onOk();
    }

    public interface ListCallback
    {
        void onClick(int position);
    }

    public interface InputCallback
    {
        void onDone(String text);
    }

    public static ListAdapter adapterList;

    public static ListIconAdapter listIconAdapter;

    /**
     * Replaced on each list call; the click handler built in listInit reads it only when a row is
     * tapped.
     */
    public static ListCallback callbackList;

    public static ListCallback listIconCallback;

    public static Dialog dialogList;

    public static Dialog listIconDialog;

    public static Dialog listCustomDialog;

    public static Dialog dialogMac;

    public static int dialogsOpen = 0;

    /**
     * Last uppercased text seen by the watcher; the watcher's own setText fires it again, and
     * formatting stops once the formatted text comes back equal to this value.
     */
    public static String inputValueModel; // 实时输入

    public static boolean isPhoneValid = false;

    /**
     * Each dialog is bound to the given context, so a later call rebuilds them all for a new
     * context.
     */
    public static void init(Context context) {
        listInit(context);
        listIconInit(context);
        listCustomInit(context);
        macaddressInit(context);
    }

    /**
     * callback is called without a null check once the button is tapped, so it must be non-null.
     */
    public static void confirm(Context ctx,final ConfirmCallback callback, String title,String text, String okText)
    {
        FMAlert dialog = new FMAlert(ctx, 3);
        // The regex matches a literal backslash followed by n, so the two characters \n in the
        // text become a <br> break.
        if ( !(title==null || title.isEmpty()) )   dialog.setTitleText(title.replaceAll("\\\\n","<br>"));
        if ( !(text==null || text.isEmpty()) )   dialog.setContentText(text.replaceAll("\\\\n","<br>"));
        // A null or empty okText falls back to the app's ok string.
        if ( !(okText==null || okText.isEmpty()) )  dialog.setConfirmText(okText);
        else dialog.setConfirmText(App.getString(R.string.ok));
        dialog.setConfirmClickListener(sDialog -> {
                    sDialog.dismissWithAnimation();
                    callback.onOk();
                })
        .show();
    }

    public static void macaddressInit(Context context) {
        dialogMac = new Dialog(context);
        dialogMac.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Asks for the keyboard to appear as soon as the dialog is shown.
        dialogMac.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogMac.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMac.setContentView(R.layout.dialog_input);
        dialogMac.setCancelable(true);
        setGravity(dialogMac);

        FloatingActionButton btn_save = dialogMac.findViewById(R.id.btn_save);
        EditText edt_input = dialogMac.findViewById(R.id.edt_input);
        edt_input.requestFocus();
        // Starts empty so the first non-empty text is always formatted.
        inputValueModel = "";
        edt_input.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable e) {
                // Uppercasing happens before the comparison, so typing lowercase letters still
                // triggers a reformat.
                String rawString = e.toString().toUpperCase();
                if (!rawString.equals(inputValueModel)) {
                    inputValueModel = rawString;

                    // 删除非字母数字字符
                    String rawValue = rawString.replaceAll("[^a-zA-Z0-9]", "");
                    // 最多12个有效符号
                    if (rawValue.length() > 12) {
                        // Extra symbols beyond twelve are dropped from the end, not the start.
                        rawValue = rawValue.substring(0, 12);
                    }

                    // 重新修改格式机制
                    List<String> sep = com.weltario.util.Utils.splitByLength(rawValue, 2);
                    // Example: typing aabbc gives AABBC, which is cut into two-character pieces
                    // and joined with colons.
                    String inputValueNew = com.weltario.util.Utils.join(sep, ":");
                    // This setText re-enters afterTextChanged; the inputValueModel check ends that
                    // loop.
                    edt_input.setText(inputValueNew);

                    // 重新计算有效值
                    inputValueNew = inputValueNew.replaceAll("[^a-zA-Z0-9]", "");
                    // 修改文本选中
                    edt_input.setSelection(edt_input.getText().length());

                    // 重新变更按钮颜色
                    if (inputValueNew.length() == 12) {
                        Theme.tint(btn_save, R.color.custom_info);
                    } else {
                        Theme.tint(btn_save, R.color.custom_light);
                    }
                }
            }
        });
        dialogMac.findViewById(R.id.btn_save).setOnClickListener(view -> {
            final String value = edt_input.getText().toString();
            // 17 is twelve symbols in pairs with five colons between them; any shorter value
            // leaves the dialog open.
            if (value.length() == 17) {
                dialogMac.dismiss();
            }
        });

        dialogMac.setOnShowListener(dialogInterface -> {
            // Clearing also runs the watcher, which retints the button to the light color when the
            // previous text differed.
            edt_input.setText("");
        });
    }

    /**
     * items must hold Strings, since ListAdapter casts each one when binding.
     */
    public static void list(List items, ListCallback callBack){
        callbackList = callBack;
        adapterList.setItems(items);
        dialogList.show();
    }

    public static void listInit(Context context) {
        dialogList = new Dialog(context);
        dialogList.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogList.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogList.setContentView(R.layout.dialog_simple_list);
        dialogList.setCancelable(true);

        // Starts with no rows; list supplies the real items later.
        String[] items = {};
        adapterList = new ListAdapter(items);

        RecyclerView recyclerViewList = dialogList.findViewById(R.id.recyclerView);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(App.getActivity()));
        recyclerViewList.addItemDecoration(new DividerItemDecoration(App.getActivity(), LinearLayoutManager.VERTICAL));
        recyclerViewList.setAdapter(adapterList);

        // The dialog is dismissed before the callback runs, so the callback may open another
        // dialog.
        adapterList.setOnItemClickListener((view, obj, position) -> {
            dialogList.dismiss();
            callbackList.onClick(position);
        });
    }


    /**
     * Only the window and layout are set up here; no views or listeners are wired.
     */
    public static void listCustomInit(Context context) {
        listCustomDialog = new Dialog(context);
        listCustomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listCustomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listCustomDialog.setContentView(R.layout.dialog_custom);
        listCustomDialog.setCancelable(true);

    }


    public static void listIconInit(Context context) {
        listIconDialog = new Dialog(context);
        listIconDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listIconDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listIconDialog.setContentView(R.layout.dialog_simple_list);
        listIconDialog.setCancelable(true);

        // Starts empty; rows are added to its items list by callers.
        listIconAdapter = new ListIconAdapter();

        RecyclerView recyclerViewList = listIconDialog.findViewById(R.id.recyclerView);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(App.getActivity()));
        recyclerViewList.addItemDecoration(new DividerItemDecoration(App.getActivity(), LinearLayoutManager.VERTICAL));
        recyclerViewList.setAdapter(listIconAdapter);

        listIconAdapter.setOnItemClickListener((view, obj, position) -> {
            listIconDialog.dismiss();
            // listIconCallback must be assigned before a row is tapped.
            listIconCallback.onClick(position);
        });
    }


    public static void setGravity(Dialog dialog) {
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // With TOP gravity, y is an offset in pixels down from the top edge.
        wmlp.gravity = Gravity.TOP;
        wmlp.y = 200;   //y的值可以调节上下距离
        dialog.getWindow().setAttributes(wmlp);
    }


}
