/*
 * Shows a text-input screen made of a title, an edit field and a row of two buttons. All views
 * live in static fields, so one layout is shared and reused across instances for as long as its
 * context stays the same. The constructor records the title and default text, then either builds
 * or refreshes the layout itself (status 0) or posts message -1 to the static UiHandler (status
 * 1); finally it either sets the layout as the activity's content or posts message 0. rebuildView
 * repeats the build-or-refresh step from static state alone. The newest instance is kept in
 * currentDialog, and results are read through the static resultCode and savedValues table.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Hashtable;

/**
 * 确认文本输入类
 */
public class ConfirmDialog {
    /**
     * When the framebuffer status is 1, the constructor posts message -1 and message 0 here
     * instead of touching views directly.
     */
    static Handler handler = new UiHandler();
    /**
     * Static, so it reflects only the last dialog; both the constructor and getSavedValue reset it
     * to BUTTON_CANCEL.
     */
    static int resultCode;
    static TextView tipText;
    static Button okButton;
    static Button cancelButton;
    static View rootView;
    public static final int BUTTON_OK=0;
    public static final int BUTTON_CANCEL=1;
    String key;
    // 按键保存的输入值
    static Hashtable savedValues = new Hashtable();
    static Context context;
    static EditText inputField;
    static String title;
    static String defaultText;
    /**
     * Last constructed dialog; each new instance replaces it.
     */
    static ConfirmDialog currentDialog;
    Context  ownerContext;
    View ownerView;
    /**
     * Default text of this instance, written into the fresh edit field when the shared layout is
     * reused.
     */
    String text="";
    private static String okLabel = "确定";
    private static String cancelLabel = "取消";
    /**
     * Labels are applied only when buttons are created, so a change reaches the next layout built
     * for a new context, not one already built. A null for either argument leaves both labels
     * unchanged.
     */
    public static void setButtonLabels(String okBtn, String cancelBtn) {
        if (okBtn == null || cancelBtn == null) return;
        okLabel = okBtn;
        cancelLabel = cancelBtn;
    }

    /**
     * Builds the whole layout when none exists or its context differs from the stored one.
     * Otherwise it replaces only the edit field at index 1 and refreshes the title and default
     * text. A fresh build attaches BackClickListener to the OK button and NextClickListener to the
     * cancel button.
     */
    static void rebuildView() {
        if(rootView == null || rootView.getContext() != context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
            tipText = new TextView(context);
            tipText.setText(title);
            inputField = new EditText(context);
            LinearLayout btnRow = new LinearLayout(context);
            btnRow.setGravity(Gravity.CENTER);
            okButton = new Button(context);
            okButton.setText(okLabel);
            cancelButton = new Button(context);
            cancelButton.setText(cancelLabel);
            btnRow.addView(okButton, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            btnRow.addView(cancelButton, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.addView(tipText, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.addView(inputField, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.addView(btnRow, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            rootView = layout;
            okButton.setOnClickListener(new BackClickListener());
            cancelButton.setOnClickListener(new NextClickListener());
        } else {
            ((LinearLayout) rootView).removeView(inputField);
            inputField = new EditText(context);
            ((LinearLayout) rootView).addView(inputField, 1,
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
            tipText.setText(title);
            inputField.setText(defaultText);
        }
    }

    public static void noop() {}
    public ConfirmDialog(Context context, View mainView, String key,
                         String title, String defaultText, int maxInputLength) {
        this.ownerContext = context;
        this.text = defaultText;
        this.ownerView = mainView;
        this.key = key;
        ConfirmDialog.title = title;
        ConfirmDialog.defaultText = defaultText;
        ConfirmDialog.context = context;
        // A layout tied to another context is rebuilt for this one; a layout with a matching
        // context is reused.
        if(rootView == null || rootView.getContext() != context) {
            // With status 1 the view work is deferred to the handler through message -1.
            if(FramebufferSupport.getStatus() == 1) {
                Message msg = new Message();
                msg.what = - 1;
                handler.sendMessage(msg);
            } else {
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));
                tipText = new TextView(context);
                tipText.setText(title);
                inputField = new EditText(context);
                inputField.setText(defaultText);
                LinearLayout btnRow = new LinearLayout(context);
                btnRow.setGravity(Gravity.CENTER);
                okButton = new Button(context);
                okButton.setText(okLabel);
                cancelButton = new Button(context);
                cancelButton.setText(cancelLabel);
                btnRow.addView(okButton, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                btnRow.addView(cancelButton, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                layout.addView(tipText, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                layout.addView(inputField, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                layout.addView(btnRow, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                rootView = layout;
            }
        } else {
            if(FramebufferSupport.getStatus() == 1) {
                Message msg = new Message();
                msg.what = -1;
                handler.sendMessage(msg);
            } else {
                ((LinearLayout) rootView).removeView(inputField);
                inputField = new EditText(context);
                ((LinearLayout) rootView).addView(inputField, 1,
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                tipText.setText(title);
                // Writes this instance's default text into the newly inserted field.
                this.setText(this.text);
            }
        }
        currentDialog = this;
        // okButton is still null if no layout has been built yet, as with status 1 before the
        // handler runs, so the per-instance listeners are attached only when buttons already
        // exist.
        if(okButton != null) {
            okButton.setOnClickListener(new ButtonClickListener(this));
            cancelButton.setOnClickListener(new DialogButtonListener(this));
        }
        // Status 0 shows the layout directly and focuses the input; any other status sends message
        // 0 so the handler shows it.
        if(FramebufferSupport.getStatus() == 0) {
            ((Activity) context).setContentView(rootView);
            inputField.requestFocus();
            inputField.setFocusable(true);
        } else {
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        }
        // Clears the saved value and defaults the result to cancel, so a dialog closed without OK
        // yields BUTTON_CANCEL and an empty string.
        savedValues.put(key, "");
        resultCode = BUTTON_CANCEL;
    }

    public void setText(String text) {
        inputField.setText(text);
    }
    public int getResultCode() {
        return resultCode;
    }

    /**
     * Returns the stored text for the key, or an empty string for an unknown key. It also resets
     * resultCode to BUTTON_CANCEL, so getResultCode must be read before this call.
     */
    public String getSavedValue(String key) {
        resultCode = BUTTON_CANCEL;
        if (savedValues.containsKey(key)){
            String str=(String)savedValues.get(key);
            return str;
        }
        return "";
    }

}
