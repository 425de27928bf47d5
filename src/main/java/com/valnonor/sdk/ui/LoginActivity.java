/*
 * Signs the player in, then starts the SDK. onCreate reads the quick-login flag, fills the account
 * field with the saved username, and calls signIn with that name at once when quick login is on, a
 * name is saved and the player has not just logged out. signIn puts the account, game id and
 * channel name on UConstants and runs WsdkLogin off the main thread. On "1", onSignedIn copies the
 * user, game and channel values into ValnonorSDKAppService, saves the username, picks a default
 * sub-account, routes logout back here, shows the floating ball if enabled and opens the user
 * center.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.almevio.wmly.Util.UConstants;
import com.almevio.wmly.http.GetDataImpl;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.db.UserLoginDao;
import com.valnonor.sdk.domain.FloatTrumpetResult;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.floatwindow.FloatBall;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;

/**
 * The SDK's start: signs the player in with the account typed (the last one saved is filled in,
 * and with quick login on it signs in at once), then sets the SDK going: its state, the floating
 * ball and the user center. A logout brings the player back here.
 */
public class LoginActivity extends Activity {

    public EditText accountInput;
    public Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_login"));
        // UConstants is set up before anything here reads its login, game or channel info.
        UConstants.init(this);
        // With no stored preference, quick login counts as on.
        ValnonorSDKAppService.quickLogin = getSharedPreferences("tr_quick", MODE_PRIVATE).getBoolean("is_quick_login", true);

        accountInput = findViewById(MResource.getIdByName(this, "id", "et_account"));
        loginButton = findViewById(MResource.getIdByName(this, "id", "btn_login"));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn(accountInput.getText().toString().trim());
            }
        });

        String saved = UserLoginDao.getInstance(this).getUserInfo().username;
        accountInput.setText(saved);
        // justLoggedOut stops a logout from signing straight back in, and onSignedIn clears it
        // again.
        if (ValnonorSDKAppService.quickLogin && saved != null && !ValnonorSDKAppService.justLoggedOut) {
            signIn(saved);
        }
    }

    public final void signIn(final String account) {
        // The button stays disabled until onPostExecute, so another tap cannot start a second
        // sign-in; a quick login disables it as well.
        loginButton.setEnabled(false);
        UConstants.getLoginInfo().setLoginUser(account);
        UConstants.getLoginInfo().setGameid(UConstants.getGameInfo().getGameid());
        UConstants.getLoginInfo().setChannelName(UConstants.getChannelInfo().getChannelName());
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Runs on a background thread; its string result comes back to onPostExecute on
                // the main thread.
                return GetDataImpl.getInstance(LoginActivity.this).WsdkLogin();
            }

            @Override
            protected void onPostExecute(String result) {
                loginButton.setEnabled(true);
                if ("1".equals(result)) {
                    onSignedIn();
                } else {
                    // Any result other than "1" or "0" is shown to the player exactly as returned.
                    Toast.makeText(LoginActivity.this, "0".equals(result) ? "网络连接失败，请稍后再试" : result, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    public final void onSignedIn() {
        String username = UConstants.getUserInfo().getUsername();
        ValnonorSDKAppService.userInfo.username = username;
        // The game id fills both gameId and appId, and the channel name fills both agent and
        // cpsId.
        ValnonorSDKAppService.gameId = UConstants.getGameInfo().getGameid();
        ValnonorSDKAppService.appId = UConstants.getGameInfo().getGameid();
        ValnonorSDKAppService.agent = UConstants.getChannelInfo().getChannelName();
        ValnonorSDKAppService.cpsId = UConstants.getChannelInfo().getChannelName();
        ValnonorSDKAppService.deviceInfo.imeil = UConstants.getWsdkImei();
        ValnonorSDKAppService.isLogin = true;
        ValnonorSDKAppService.justLoggedOut = false;

        // the account signed in last is the one filled in next time
        UserLoginDao dao = UserLoginDao.getInstance(this);
        dao.deleteUser(username);
        dao.insertUser(username, "");

        // the sub-account played is the account's first until the player picks another
        ApiClient.getInstance(this).getTrumpetList(false, new ApiCallback<FloatTrumpetResult>() {
            @Override
            public void onSuccess(FloatTrumpetResult result) {
                if (result.getC() != null && !result.getC().isEmpty()) {
                    ValnonorSDKAppService.userInfo.trumpetusername = result.getC().get(0).getUsername();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Logger.msg(e.getLocalizedMessage());
            }
        });

        // Replaced on each sign-in, so only the latest LoginActivity is brought back.
        FloatBall.logoutListener = new OnLogoutListener() {
            @Override
            public void logoutSuccess(LogoutcallBack back) {
                Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, Android closes the activities above a running
                // LoginActivity and passes it the intent instead of creating a new one, so in that
                // case onCreate and its quick login do not run again.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        };
        if (ValnonorSDKAppService.floatEnabled) {
            // The instance is obtained with this activity before the static show is called.
            FloatBall.getInstance(this);
            FloatBall.show();
        }
        // The user center opens last, after all the shared state above has been set.
        startActivity(new Intent(this, UserCencerActivity.class));
    }
}
