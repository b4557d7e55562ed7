/*
 * Shows a login form, prefilled from credentials kept in Ses after the last successful login.
 * Pressing the button posts user and pass to App.urlLogin() through HttpTask, with the Loading
 * indicator running from onBefore until onComplete. A successful response saves the credentials,
 * initialises Vendedor from it and opens MainActivity; a null or unsuccessful response shows an
 * error instead.
 */
package com.weltario;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.weltario.model.Vendedor;
import com.weltario.server.HttpTask;
import com.weltario.util.App;
import com.weltario.util.Loading;
import com.weltario.util.Notify;
import com.weltario.util.Response;
import com.weltario.util.Ses;
import com.weltario.util.Tools;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity {

    public EditText edt_user, edt_pass;
    public TextView btn_login;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        
        // App.init comes before initComponent, whose click handler relies on App for the login
        // URL, strings and current activity.
        App.init(this);
        
        initToolbar();
        initComponent();
    }

    public final void initToolbar() {
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);
    }

    public final void initComponent() {
        
        edt_user = findViewById(R.id.edt_user);
        edt_pass = findViewById(R.id.edt_pass);
        btn_login = findViewById(R.id.btn_login);

        // Only LOGIN_USER is checked; the password is read from LOGIN_PASS because onSuccess
        // always saves both together.
        if(Ses.has("LOGIN_USER")){
            edt_user.setText(Ses.get("LOGIN_USER"));
            edt_pass.setText(Ses.get("LOGIN_PASS"));
        }

        btn_login.setOnClickListener(v -> {
            // The text is read at click time, so the values sent and later saved are these, not
            // whatever the fields hold when the response arrives.
            String user = edt_user.getText().toString();
            String pass = edt_pass.getText().toString();
            
            Map<String, String> params = new HashMap<>();
            params.put("user", user);
            params.put("pass", pass);
            
            new HttpTask(App.urlLogin(), params, new HttpTask.Callback() {
                @Override public void onBefore() { Loading.start(); }
                @Override public void onComplete() { Loading.stop(); }
                @Override public void onSuccess(Response response) {
                    // isNull is checked first so isSuccess and showError are never called on a
                    // null response.
                    if(response.isNull()){ 
                        Notify.error(App.getString(R.string.error_processing_data));
                    }else if(response.isSuccess()){
                        
                        Ses.set("LOGIN_USER", user);
                        Ses.set("LOGIN_PASS", pass);
                        
                        Vendedor.init(response);
                        MainActivity.open(App.getActivity());
                    }else{
                        response.showError();
                    }
                }
            }).start();
        });

    }
}
