/*
 * Shows a purchase web page and asks for confirmation before the user leaves it. onCreate finds
 * its layout and WebView by resource name at runtime, enables JavaScript, hands page navigation to
 * UrlOverrideClient, and loads the URL passed in the intent extra "purchase_url". The back key
 * opens a confirmation dialog, and its two buttons pass this activity to exit and dismiss
 * listeners.
 */
package scriptAPI.extAPI;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import unnamed.DismissDialogListener;
import unnamed.ExitDialogListener;
import unnamed.UrlOverrideClient;

//购买网页界面
public class MolActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载webview布局
        setContentView(getResources().getIdentifier(
                "mol_webview", "layout", getPackageName()));
        //获取webview
        WebView webView = (WebView) findViewById(getResources().getIdentifier(
                "webview", "id", getPackageName()));
        //设置属性
        //支持js
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        //设置重写
        webView.setWebViewClient(new UrlOverrideClient(this));
        //动态载入购买链接
        webView.loadUrl(getIntent().getExtras().getString("purchase_url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键监听
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        // super.onKeyDown is never called, so no key gets the activity's default handling here,
        // and back only opens the dialog.
        return false;
    }

    //展示退出提示框
    protected void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("確認返回遊戲嗎？");
        builder.setTitle("提示");
        builder.setPositiveButton("確認", new ExitDialogListener(this));
        builder.setNegativeButton("取消",
                new DismissDialogListener(this));

        builder.create().show();
    }

}
