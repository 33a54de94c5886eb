/*
 * Stand-in for the channel SDK's account centre screen: shows the player's uid, a Logout button
 * (QuickGameSdkService ACTION_LOGOUT), the e-mail binding (a field and a Bind button, bound through
 * the channel server, then reported through the user manager so the QGUserBindCallback hears of it),
 * one Bind button per third-party provider (→ BindThirdLoginActivity) and Close. With the boolean
 * extra "bindEmail" it is the e-mail binding only: already bound → reported and closed at once,
 * else closed once the e-mail is bound.
 */
package com.zalvitec.android.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rallevia.android.sdk.bean.QGUserBindInfo;
import com.rallevia.android.sdk.bean.QGUserData;
import com.uu100.mlbb.gp.R;
import com.zalvitec.android.sdk.model.LoginResult2;
import com.zalvitec.android.sdk.net.RequestSender;
import com.zalvitec.android.sdk.service.QuickGameSdkHolder;
import com.zalvitec.android.sdk.service.QuickGameSdkService;
import com.zalvitec.android.sdk.service.UserManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class HWAccountCenterActivity extends Activity {
    /** The providers BindThirdLoginActivity knows: open type, name. */
    private static final String[][] PROVIDERS = {
            {"6", "Facebook"}, {"8", "Google"}, {"9", "Naver"}, {"10", "Twitter"},
            {"11", "LINE"}, {"14", "VK"}, {"17", "Play Games"},
    };

    private boolean emailOnly;
    private TextView emailState;
    private EditText emailField;
    private Button emailButton;
    private final Map<String, Button> bindButtons = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emailOnly = getIntent().getBooleanExtra("bindEmail", false);
        UserManager userManager = QuickGameSdkHolder.getInstance().getUserManager();
        if (emailOnly && userManager.getBindInfo() != null && userManager.getBindInfo().isBindEmail()) {
            userManager.setBindInfoUpdated(true);
            finish();
            return;
        }
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        column.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText(R.string.account_center_title);
        title.setTextSize(20);
        column.addView(title);
        LoginResult2 login = QuickGameSdkHolder.getInstance().getLoginResult();
        QGUserData user = login == null ? null : login.getUserData();
        TextView uid = new TextView(this);
        uid.setText(getString(R.string.account_center_uid, user == null ? "-" : user.getUid()));
        column.addView(uid);
        if (user != null && !TextUtils.isEmpty(user.getUserName())) {
            TextView name = new TextView(this);
            name.setText(user.getUserName());
            column.addView(name);
        }

        emailState = new TextView(this);
        column.addView(emailState);
        emailField = new EditText(this);
        emailField.setHint(R.string.account_center_email_hint);
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        column.addView(emailField);
        emailButton = button(column, getString(R.string.account_center_bind_email), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindEmail(emailField.getText().toString().trim());
            }
        });

        if (!emailOnly) {
            for (final String[] provider : PROVIDERS) {
                bindButtons.put(provider[0], button(column, getString(R.string.account_center_bind, provider[1]),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(HWAccountCenterActivity.this, BindThirdLoginActivity.class);
                                intent.putExtra("type", "bind");
                                intent.putExtra("openType", provider[0]);
                                startActivity(intent);
                            }
                        }));
            }
            button(column, getString(R.string.account_center_logout), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HWAccountCenterActivity.this, QuickGameSdkService.class);
                    intent.setAction("com.quickgame.android.ACTION_LOGOUT");
                    startService(intent);
                    finish();
                }
            });
        }
        button(column, getString(R.string.close), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ScrollView scroll = new ScrollView(this);
        scroll.addView(column);
        setContentView(scroll);
        emailField.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (emailField != null) {
            showBindState();
        }
    }

    private Button button(LinearLayout column, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        column.addView(button);
        return button;
    }

    /** Bound e-mail and providers: a bound one can't be bound again. */
    private void showBindState() {
        QGUserBindInfo info = QuickGameSdkHolder.getInstance().getUserManager().getBindInfo();
        boolean emailBound = info != null && info.isBindEmail();
        emailState.setText(emailBound ? getString(R.string.account_center_email_bound, info.getEmailAccountName()) : "");
        emailField.setVisibility(emailBound ? View.GONE : View.VISIBLE);
        emailButton.setVisibility(emailBound ? View.GONE : View.VISIBLE);
        if (info == null) {
            return;
        }
        boolean[] bound = {info.isBindFacebook(), info.isBindGoogle(), info.isBindNaver(), info.isBindTwitter(),
                info.isBindLine(), info.isBindVk(), info.isBindPlay()};
        for (int i = 0; i < PROVIDERS.length; i++) {
            Button button = bindButtons.get(PROVIDERS[i][0]);
            if (button != null) {
                button.setEnabled(!bound[i]);
            }
        }
    }

    private void bindEmail(final String email) {
        if (email.isEmpty()) {
            return;
        }
        emailButton.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String failure;
                JSONObject bindInfo = null;
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("email", email);
                    JSONObject answer = new JSONObject(RequestSender.send(HWAccountCenterActivity.this, "/user/bindEmail", params));
                    if (answer.optBoolean("result")) {
                        bindInfo = answer.getJSONObject("data").getJSONObject("userData").getJSONObject("bindInfo");
                        failure = null;
                    } else {
                        failure = answer.getJSONObject("error").optString("message");
                    }
                } catch (Exception e) {
                    failure = String.valueOf(e.getMessage());
                }
                final JSONObject result = bindInfo;
                final String error = failure;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emailButton.setEnabled(true);
                        if (result == null) {
                            emailState.setText(getString(R.string.account_center_bind_failed, error));
                            return;
                        }
                        UserManager userManager = QuickGameSdkHolder.getInstance().getUserManager();
                        userManager.setBindInfo(QGUserBindInfo.generateFromJson(result));
                        userManager.setBindInfoUpdated(true);
                        if (emailOnly) {
                            finish();
                        } else {
                            showBindState();
                        }
                    }
                });
            }
        }).start();
    }
}
