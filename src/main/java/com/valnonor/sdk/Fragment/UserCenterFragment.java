/*
 * Shows the signed-in user's account screen. It inflates a layout looked up by resource name and
 * attaches a click handler to each row. It then fetches the account record on a background task
 * and fills the views from it. loadUserData runs from onCreateView after initViews, again on every
 * onResume, and again when the password or phone dialogs confirm, so the screen and userResult are
 * refreshed after those actions. Many handlers read or write static fields on
 * ValnonorSDKAppService, such as the login, float, quick-login and balance values, which share
 * that state with the rest of the SDK. The trumpet row can close the host activity through the
 * result it returns to onActivityResult.
 */
package com.valnonor.sdk.Fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.UserCencerResult;
import com.valnonor.sdk.floatwindow.FloatBall;
import com.valnonor.sdk.ui.BindPhoneDialog;
import com.valnonor.sdk.ui.ChangePasswordDialog;
import com.valnonor.sdk.ui.DiscountReceiveActivity;
import com.valnonor.sdk.ui.DjqRecordActivity;
import com.valnonor.sdk.ui.FloatTrumpetActivity;
import com.valnonor.sdk.ui.PtbRecordActivity;
import com.valnonor.sdk.ui.RealNameDialog;
import com.valnonor.sdk.ui.SafeCloseDialog;
import com.valnonor.sdk.ui.StarRecordActivity;
import com.valnonor.sdk.ui.SystemMessageActivity;
import com.valnonor.sdk.ui.UnbindPhoneDialog;
import com.valnonor.sdk.ui.WebActivity;
import com.valnonor.sdk.ui.YuYueActivity;
import com.valnonor.sdk.util.ActionRouter;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterFragment extends Fragment {

    /**
     * Clickable rows for the ptb, djq and star records. Each one opens its own record activity,
     * and only the ptb row passes extra data to it.
     */
    public RelativeLayout ptbLayout, djqLayout,starLayout;
    public LinearLayout  changePasswordLayout, changePhoneLayout,  discountLayout,trumpetLayout;
    public LinearLayout  realNameLayout;


    public ImageView userIcon, vipImage1, vipImage2,floatOpenCloseIcon,quickLoginIcon;

    /**
     * Filled in by showUserInfo. initViews must bind these views before any result arrives, and
     * onCreateView ensures this by calling initViews before it calls loadUserData.
     */
    public TextView userNameText, userLoginText, ptbNumber,  discountValue, discountNumber, kefuText,vipText, djqNumber, messageNumberText, systemMessageText, yuyueText,starNumberText;
    /**
     * Holds the most recent fetch result. It is assigned even when that result is null or
     * incomplete. The password and phone handlers read it and return early only when it is null.
     */
    public UserCencerResult userResult;

    /**
     * Avatar address kept from the last complete load and sent to PtbRecordActivity as the
     * "heatimage" extra. It stays empty until the first complete load.
     */
    public String avatarUrl = "";
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_my_cencer"), container, false);
        // The order matters: showUserInfo writes into views that initViews binds, so binding has
        // to happen first.
        initViews();
        loadUserData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the counts after returning from the record screens.
        // Because onCreateView also loads, the first display starts two fetches.
        loadUserData();
    }

    public final void loadUserData() {
        // doInBackground runs the blocking ApiClient request off the main thread. onPostExecute
        // runs back on the main thread, where views may be touched.
        new AsyncTask<Void, Void, UserCencerResult>() {
            @Override
            public UserCencerResult doInBackground(Void... params) {
                return ApiClient.getInstance(getActivity()).getUserCenter();
            }

            @Override
            public void onPostExecute(UserCencerResult result) {
                super.onPostExecute(result);
                // This is stored before the activity check, so a result that arrives after the
                // fragment detaches still updates userResult.
                userResult = result;
                // The fragment may have detached while the request ran. In that case getActivity
                // is null, and the toast, Glide and resource lookups below all need it.
                if (getActivity() == null) return;
                // showUserInfo dereferences c, uinfo and coupon without checking them, so all
                // three must be present. If any is missing, a load-failure toast is shown and no
                // view changes.
                if(result != null&&result.getC()!=null&&result.getC().getUinfo()!=null&&result.getC().getCoupon()!=null){
                    showUserInfo(result);
                    avatarUrl = result.getC().getUinfo().getAvatar();
                }else{
                    Toast.makeText(getActivity(),"数据加载失败,请检查网络",Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    public final void showUserInfo(UserCencerResult result) {

        // Guards against being called after detach, because every resource lookup below needs the
        // activity.
        if (getActivity() == null) return;

        // Crops the avatar to a circle. If the image fails to load, Glide shows the drawable found
        // by the name "mily_user_logo".
        RequestOptions options = new RequestOptions()
                .error(MResource.getIdByName(getActivity(), "drawable", "mily_user_logo"))
                .circleCrop();

        Glide.with(getActivity()).load(result.getC().getUinfo().getAvatar()).apply(options).into(userIcon);

        userNameText.setText(result.getC().getUinfo().getNicename());
        // Replaces a null or empty nickname with placeholder text, overriding the setText just
        // above.
        if(result.getC().getUinfo().getNicename()==null||result.getC().getUinfo().getNicename().equals("")){
            userNameText.setText("昵称");
        }
        // The prefix here is four characters long. The copy handler removes exactly those four
        // characters with substring(4) to recover the login name.
        userLoginText.setText("用户名:" + result.getC().getUinfo().getUser_login());
        // Each badge image is loaded, and given a click-through to the title-level page, only when
        // its URL is non-empty. Otherwise the image is hidden. Nothing here makes a hidden badge
        // visible again on a later load.
        if (result.getC().getUinfo().getVippic() != null && !result.getC().getUinfo().getVippic().equals("")) {
            Glide.with(getActivity()).load(result.getC().getUinfo().getVippic()).into(vipImage1);
            vipImage1.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("title", "用户头衔等级说明");
                    intent.putExtra("url", "http://api.sdk-host.example/sdkapicoupon2/Agreement/tx");
                    startActivity(intent);
                }
            });
        } else {
            vipImage1.setVisibility(View.GONE);
        }
        if (result.getC().getUinfo().getPaypic() != null && !result.getC().getUinfo().getPaypic().equals("")) {
            Glide.with(getActivity()).load(result.getC().getUinfo().getPaypic()).into(vipImage2);
            vipImage2.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("title", "用户头衔等级说明");
                    intent.putExtra("url", "http://api.sdk-host.example/sdkapicoupon2/Agreement/tx");
                    startActivity(intent);
                }
            });
        } else {
            vipImage2.setVisibility(View.GONE);
        }

        // The djq and starcoin values go straight into setText. The money value is joined with an
        // empty string before display.
        djqNumber.setText(result.getC().getUinfo().getDjq());
        ptbNumber.setText("" + result.getC().getUinfo().getMoney());
        starNumberText.setText(result.getC().getUinfo().getStarcoin());

        // Keeps the balance as an int in shared static state for other SDK code. For example,
        // "120" becomes 120. A value that is not a whole number, such as "12.5", makes parseInt
        // throw NumberFormatException.
        ValnonorSDKAppService.ptbMoney = Integer.parseInt(result.getC().getUinfo().getMoney());

        discountValue.setText("" + result.getC().getCoupon().getMoney());
        // The coupon count is wrapped in the count text. For example, a count of 3 displays as
        // 共3张.
        discountNumber.setText("共" + result.getC().getCoupon().getCount() + "张");

        // When id_card is "1", the row shows its bound state and is made non-clickable, so the
        // listener attached in initViews no longer fires on a tap.
        if (result.getC().getUinfo().getId_card().equals("1")) {
            TextView real_name_text = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "id_card_text"));
            real_name_text.setText("已绑定");
            real_name_text.setTextColor(Color.parseColor("#000000"));
            realNameLayout.setClickable(false);
        }
        TextView bindPhoneText = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "bing_phone_text"));
        // When ismobile is "0", the row shows a prompt to bind a phone. Any other value shows the
        // stored mobile number in black.
        if (result.getC().getUinfo().getIsmobile().equals("0")) {
            bindPhoneText.setText("绑定手机");
        } else {
            bindPhoneText.setText(result.getC().getUinfo().getMobile());
            bindPhoneText.setTextColor(Color.parseColor("#000000"));
        }
        // A weidu value of "0" hides the badge. Any other value is shown as the badge text.
        if (result.getC().getUinfo().getWeidu().equals("0")) {
            messageNumberText.setVisibility(View.GONE);
        } else {
            messageNumberText.setVisibility(View.VISIBLE);
            messageNumberText.setText(result.getC().getUinfo().getWeidu());
        }

    }

    /**
     * Binds every view by its resource name and attaches all click handlers. The only account
     * state read here is the static quickLogin flag; the handlers read userResult later, when they
     * are clicked.
     */
    public final void initViews() {
        ptbLayout = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "ptb_re"));
        djqLayout = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "djq_re"));
        starLayout = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "star_re"));

        rootView.findViewById(MResource.getIdByName(getActivity(), "id", "back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity, not only this fragment.
                getActivity().finish();
            }
        });
        ptbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PtbRecordActivity.class);
                intent.putExtra("heatimage", avatarUrl);
                startActivity(intent);
            }
        });
        djqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DjqRecordActivity.class);
                startActivity(intent);
            }
        });
        starLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StarRecordActivity.class);
                startActivity(intent);
            }
        });

        rootView.findViewById(MResource.getIdByName(getActivity(), "id", "copy_user")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Removes the four-character prefix added in showUserInfo, so only the login name
                // is copied.
                ClipData clip = ClipData.newPlainText("simple text", userLoginText.getText().toString().substring(4));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), "已复制", Toast.LENGTH_LONG).show();
            }
        });

        rootView.findViewById(MResource.getIdByName(getActivity(), "id", "change_user")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching account notifies the logout listener once and then clears it, so it
                // cannot fire twice. The code then marks the user as logged out, removes the float
                // ball and closes the screen.
                if (FloatBall.logoutListener != null) {
                    LogoutcallBack callBack = new LogoutcallBack();
                    callBack.username = ValnonorSDKAppService.userInfo.username;
                    FloatBall.logoutListener.logoutSuccess(callBack);
                    FloatBall.logoutListener = null;
                }
                ValnonorSDKAppService.isLogin = false;
                FloatBall.destroy();
                getActivity().finish();
            }
        });

        messageNumberText = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "message_number"));
        userIcon = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "user_icon"));
        userNameText = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "user_name"));
        userLoginText = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "user_login"));
        vipImage1 = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "vip_image1"));
        vipImage2 = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "vip_image2"));
        ptbNumber = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "ptb_number"));

        starNumberText = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "star_number"));

        vipText = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "vip_text"));
        vipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If an app with this package name is installed, actionId "8" and the username are
                // routed through ActionRouter. Otherwise an ACTION_VIEW intent opens a web page
                // with the agent value appended as a query parameter.
                if (ActionRouter.isAppInstalled(getActivity(), "com.game8k.gamebox")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("actionId", "8");
                    bundle.putString("username", ValnonorSDKAppService.userInfo.username);
                    ActionRouter.startAction(getActivity(), bundle);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://api.sdk-host.example/cdcloud/welcome/box?ag=" + ValnonorSDKAppService.agent);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });

        floatOpenCloseIcon = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "float_open_close"));
        floatOpenCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the float off needs confirmation in SafeCloseDialog, which clears the
                // flag, destroys the ball and swaps the icon. Turning it on sets the flag and icon
                // immediately, and does not create the ball here.
                if (ValnonorSDKAppService.floatEnabled) {
                    //关闭浮标
                    SafeCloseDialog safeCloseDialog = new SafeCloseDialog(getActivity(), new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            ValnonorSDKAppService.floatEnabled = false;
                            FloatBall.destroy();
                            floatOpenCloseIcon.setImageResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_safe_close"));
                        }
                    });
                    safeCloseDialog.show();
                    // Clearing these two window flags lets the dialog take focus and show the soft
                    // keyboard. The dialog can then be closed neither by the back key nor by a
                    // touch outside it.
                    safeCloseDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |WindowManager.LayoutParams. FLAG_ALT_FOCUSABLE_IM);
                    safeCloseDialog.setCancelable(false);
                    safeCloseDialog.setCanceledOnTouchOutside(false);
                } else {
                    ValnonorSDKAppService.floatEnabled = true;
                    floatOpenCloseIcon.setImageResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_safe_open"));
                }
            }
        });

        quickLoginIcon = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "open_quick_login"));
        // The starting icon follows the static quickLogin flag. Only the open image is set here;
        // otherwise the layout's default image stays.
        if(ValnonorSDKAppService.quickLogin){
            quickLoginIcon.setImageResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_safe_open"));
        }
        quickLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the persisted "is_quick_login" flag in the "tr_quick"
                // preferences, which defaults to true when absent, rather than the static field.
                // It flips the static field, the icon and the stored value together, and commit
                // writes them synchronously.
                SharedPreferences msettings =getActivity().getSharedPreferences(
                        "tr_quick", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit =msettings.edit();
                boolean isquick =msettings.getBoolean("is_quick_login",true);
                if (isquick)//打开
                {
                    //关闭
                    ValnonorSDKAppService.quickLogin = false;
                    quickLoginIcon.setImageResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_safe_close"));
                    edit.putBoolean("is_quick_login",false);
                }else {
                    ValnonorSDKAppService.quickLogin = true;
                    quickLoginIcon.setImageResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_safe_open"));
                    edit.putBoolean("is_quick_login",true);
                }
                edit.commit();
            }
        });


        djqNumber = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "djq_number"));

        discountValue = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "discount_value"));
        discountNumber = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "discount_number"));

        trumpetLayout = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "trumpet_lin"));
        trumpetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FloatTrumpetActivity.class);
                // Request code 10 is matched in onActivityResult, where a result of 20 closes the
                // host activity.
                startActivityForResult(intent, 10);
            }
        });

        changePasswordLayout = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "change_password_lin"));
        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A password change is offered only when ismobile is "1". Otherwise a toast asks
                // the user to bind a phone first. Confirming the dialog reloads the account data.
                if (userResult == null) return;
                if (userResult.getC().getUinfo().getIsmobile().equals("1")) {
                    ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog(getActivity(), new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            loadUserData();
                        }
                    });
                    changePasswordDialog.show();
                    changePasswordDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |WindowManager.LayoutParams. FLAG_ALT_FOCUSABLE_IM);
                    changePasswordDialog.setCancelable(false);
                    changePasswordDialog.setCanceledOnTouchOutside(false);
                } else {
                    Toast.makeText(getActivity(), "请先绑定手机", Toast.LENGTH_SHORT).show();
                }
            }
        });
        changePhoneLayout = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "change_phone_lin"));
        changePhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing before the first fetch result is stored. With a bound phone, this
                // opens the unbind dialog; otherwise it opens the bind dialog. Both reload the
                // data on confirm.
                if (userResult != null) {
                    if (userResult.getC().getUinfo().getIsmobile().equals("1")) {
                        UnbindPhoneDialog unbindPhoneDialog = new UnbindPhoneDialog(getActivity(), new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                loadUserData();
                            }
                        });
                        unbindPhoneDialog.show();
                        unbindPhoneDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |WindowManager.LayoutParams. FLAG_ALT_FOCUSABLE_IM);
                        unbindPhoneDialog.setCancelable(false);
                        unbindPhoneDialog.setCanceledOnTouchOutside(false);
                    } else {
                        BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(getActivity(), new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                loadUserData();
                            }
                        });
                        bindPhoneDialog.show();
                        bindPhoneDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |WindowManager.LayoutParams. FLAG_ALT_FOCUSABLE_IM);
                        bindPhoneDialog.setCancelable(false);
                        bindPhoneDialog.setCanceledOnTouchOutside(false);
                    }
                }

            }
        });

        discountLayout = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "discount_lin"));
        discountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DiscountReceiveActivity.class);
                startActivity(intent);
            }
        });
        kefuText = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "kefu"));
        kefuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "智能客服");
                intent.putExtra("url", "https://demo5.faqrobot.cn/webchatbot/h5chat.html?sysNum=YOUR_SYS_NUM&sourceId=YOUR_SOURCE_ID&lang=zh_CN");
                startActivity(intent);
            }
        });
        systemMessageText = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "system_message"));
        systemMessageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
                startActivity(intent);
            }
        });
        yuyueText = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "yuyue"));
        yuyueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), YuYueActivity.class);
                startActivity(intent);
            }
        });

        realNameLayout = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "real_name_lin"));
        realNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap. An EditText is passed through setView, and
                // the listener is attached only after show.
                final RealNameDialog mDialog = new RealNameDialog(getActivity());
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                final EditText et = new EditText(getActivity());
                mDialog.setView(et);
                mDialog.setCancelable(false);
                mDialog.show();
                mDialog.setRealNameListener(new RealNameDialog.RealNameListener() {
                    @Override
                    public void onCancel() {
                        mDialog.dismiss();
                    }

                    @Override
                    public void onConfirm(final String realName, final String idCard) {
                        // An empty name or an empty ID number each gets its own toast, and the
                        // dialog stays open so the user can correct it.
                        if (realName.equals("")) {
                            Toast.makeText(getActivity(), "请填写真实姓名", Toast.LENGTH_LONG).show();
                        } else if (idCard.equals("")) {
                            Toast.makeText(getActivity(), "请填写身份证号", Toast.LENGTH_LONG).show();
                        } else {
                            new AsyncTask<Void, Void, ResultCode>() {
                                @SuppressLint("WrongThread")
                                @Override
                                public ResultCode doInBackground(Void... params) {
                                    // The payload uses the keys i, r, id and g. A JSONException is
                                    // only printed, so the request is still sent with whatever
                                    // keys were already added.
                                    JSONObject jsonObj = new JSONObject();
                                    try {
                                        jsonObj.put("i", ValnonorSDKAppService.userInfo.username);
                                        jsonObj.put("r", realName);
                                        jsonObj.put("id", idCard);
                                        jsonObj.put("g", ValnonorSDKAppService.gameId);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    return ApiClient.getInstance(getActivity()).submitRealName(jsonObj.toString());
                                }

                                @Override
                                public void onPostExecute(ResultCode resultCode) {
                                    super.onPostExecute(resultCode);
                                    // Code 1 parses the nrz, frz and lmit strings into static
                                    // fields and closes the dialog; a non-numeric string makes
                                    // valueOf throw. Any other code shows resultCode.data as a
                                    // toast and keeps the dialog open for another try.
                                    if (resultCode.code ==1) {
                                        ValnonorSDKAppService.nrz = Integer.valueOf(resultCode.nrz);
                                        ValnonorSDKAppService.frz = Integer.valueOf(resultCode.frz);
                                        ValnonorSDKAppService.lmit = Double.valueOf(resultCode.lmit);
                                        mDialog.dismiss();
                                    } else {
                                        Toast.makeText(getActivity(), resultCode.data + "", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }.execute();
                        }
                    }
                });

            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the trumpet request, code 10, returning result 20 finishes the host activity. Every
        // other result is ignored.
        if (requestCode == 10 && resultCode == 20) {
            getActivity().finish();
        }
    }

    /**
     * Callback for dialog confirmation. The fragment passes it to SafeCloseDialog,
     * ChangePasswordDialog, UnbindPhoneDialog and BindPhoneDialog, and its implementations either
     * reload the data or turn the float off.
     */
    public interface OnConfirmListener {

        void onConfirm();
    }
}
