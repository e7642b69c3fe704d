/*
 * Handles Facebook sign-in for the Unity activity. With a token, it asks the Graph API for the
 * user's profile and saves the id, the name and a 100x100 picture URI in default preferences. It
 * then tells the callback the info is ready and posts the profile as JSON to the app's login
 * endpoint. A failure before the server call resets LoginManager from the button's settings, logs
 * out and shows a toast, while server failures only reach callback.onInfoFailed.
 */
package com.game.puzzle.word.connect.wordlink2.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.internal.ImageRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.game.puzzle.word.connect.wordlink2.R;
import com.game.puzzle.word.connect.wordlink2.UnityPlayerActivity;
import com.game.puzzle.word.connect.wordlink2.api.ApiClient;
import com.game.puzzle.word.connect.wordlink2.api.model.LoginResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginHelper {
    public static void handleLoginResult(Context context, LoginButton loginButton, boolean cancel) {
        // The LoginManager singleton takes the button's audience and login behavior before logOut,
        // so later logins through it use those settings; a null button skips the logout.
        if (loginButton != null) {
            LoginManager loginManager = LoginManager.getInstance();
            loginManager.setDefaultAudience(loginButton.getDefaultAudience());
            loginManager.setLoginBehavior(loginButton.getLoginBehavior());
            loginManager.logOut();
        }

        if (context != null) {
            // cancel picks the cancel message; every call in this file passes false.
            if (cancel) {
                Toast.makeText(context, context.getString(R.string.sign_in_cancel), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getString(R.string.sign_in_failure), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void fetchUserProfile(final Context context, AccessToken token, final LoginButton loginButton, final UnityPlayerActivity.FbInfoCallback callback) {
        // A null token counts as a failed login, not a cancel.
        if (token == null) {
            handleLoginResult(context, loginButton, false);
            return;
        }

        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // getString throws if a field is missing, and a null object throws too; both are
                // caught below and end in the failure path.
                try {
                    String uid = object.getString("id");
                    // An empty id falls through to the failure handling after the try.
                    if (!TextUtils.isEmpty(uid)) {
                        String userName = object.getString("name");
                        String profileUrl = ImageRequest.getProfilePictureUri(uid, 100, 100).toString();
                        PrefsHelper.putString(context, "fb_user_id", uid);
                        PrefsHelper.putString(context, "fb_user_name", userName);
                        PrefsHelper.putString(context, "fb_user_profile_pic", profileUrl);
                        // The preferences are written and onInfoReady fires before the server
                        // login, so the callback can report ready even if that login later fails.
                        PrefsHelper.putBoolean(context, "got_fb_info", true);

                        final JSONObject jsonObject = new JSONObject();
                        if (callback != null) {
                            callback.onInfoReady();
                        }
                        // If first_name or last_name is missing, filling stops at that field and
                        // the partial JSON is still sent.
                        try {
                            jsonObject.put("uniqId", uid);
                            jsonObject.put("authType", 1);
                            jsonObject.put("firstName", object.getString("first_name"));
                            jsonObject.put("lastName", object.getString("last_name"));
                            jsonObject.put("profileUrl", profileUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The body is JSON text sent with a text/plain media type.
                        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), jsonObject.toString());
                        ApiClient.getService().login(body)
                                .enqueue(new Callback<LoginResponse>() {
                                    @Override
                                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                                        if (callback != null) {
                                            callback.onInfoFailed();
                                        }
                                    }

                                    @Override
                                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                                        LoginResponse result = response.body();
                                        // A null body, a non-2xx status or missing data all report
                                        // onInfoFailed.
                                        if (result == null || !response.isSuccessful() || result.getData() == null) {
                                            if (callback != null) {
                                                callback.onInfoFailed();
                                            }
                                            return;
                                        }

                                        result.getData().getContent();
                                    }
                                });

                        // This return skips the failure handling below, which only runs when the
                        // id is empty or an exception was caught.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handleLoginResult(context, loginButton, false);
            }
        });

        Bundle parameters = new Bundle();
        // first_name and last_name must be among these fields, because the server payload above
        // reads them.
        parameters.putString("fields", "id,first_name,last_name,name,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public static void loadFriends(Context context, AccessToken token) {

        GraphRequest.Callback callback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
            }
        };

        // Both friend requests use AccessToken.getCurrentAccessToken() and run asynchronously with
        // callbacks that do nothing.
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/friends",
                null,
                HttpMethod.GET,
                callback
        );
        request.executeAsync();


        GraphRequest.GraphJSONArrayCallback graphCallback = new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray array, GraphResponse response) {
            }
        };
        GraphRequest graphRequest = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(),
                graphCallback);
        Bundle bundle = new Bundle();
        // Asks for up to 5000 friends, each with only id, name and picture.
        bundle.putString("limit", "5000");
        bundle.putString("fields", "id,name,picture");
        graphRequest.setParameters(bundle);
        graphRequest.executeAsync();
    }
}
