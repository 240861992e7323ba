/*
 * Shows a consent dialog until the user agrees, then never again, keeping that choice as a boolean
 * in a preferences file named by TAG. showPermissionCheck gives null once consent is stored;
 * otherwise it closes any earlier copy and shows a new one. The back key is swallowed and outside
 * touches do not cancel, so the dialog closes only through its two buttons or the two links in its
 * message. Only the agree button records consent; cancel finishes the host activity, and each link
 * opens its page in MainActivity and dismisses without recording anything, so the dialog comes
 * back on the next call.
 */
package com.dranefen.earpick.ui.home;

import static android.content.Context.MODE_PRIVATE;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dranefen.earpick.FApp;
import com.dranefen.earpick.MainActivity;
import com.dranefen.earpick.R;

public class PermissionsCheckDialog extends DialogFragment {

    private static final String TAG = "PermissionsCheckDialog";


    /**
     * Callers must handle a null result, which means consent was already given and nothing is
     * shown.
     */
    public static PermissionsCheckDialog showPermissionCheck(FragmentManager fragmentManager) {
        if (isUserAgree()) {
            return null;
        }
        // A copy already registered under the same tag is dismissed first, so two consent dialogs
        // are not stacked.
        Fragment preFragment = fragmentManager.findFragmentByTag(TAG);
        if (preFragment != null) {
            if (preFragment instanceof PermissionsCheckDialog) {
                ((PermissionsCheckDialog) preFragment).dismiss();
            }
        }
        PermissionsCheckDialog dialog = new PermissionsCheckDialog();
        dialog.show(fragmentManager, TAG);
        return dialog;
    }

    private static boolean isUserAgree() {
        // Reads the same preferences file and key that the agree button writes; a missing value
        // counts as not agreed.
        SharedPreferences preferences = FApp.getContext().getSharedPreferences(TAG, MODE_PRIVATE);
        return preferences.getBoolean(KEY_USER_AGREE, false);
    }

    private static final String KEY_USER_AGREE = "user_agree";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notify_user_permissions, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning true consumes both the down and up events of the back key, so back can never
        // dismiss the dialog; every other key keeps its default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //在这里可以对返回键的响应进行处理，默认的就是关闭整个对话框的fragment

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        //设置默认背景
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_rect_round_white);

        initView(view);
        View cancel = view.findViewById(R.id.btn_cancel);
        // Declining closes the whole activity, not just the dialog, and stores nothing, so the
        // same prompt appears on the next launch.
        cancel.setOnClickListener((l) -> {
            getActivity().finish();
        });
        View agree = view.findViewById(R.id.btn_agree);
        agree.setOnClickListener((l) -> {
            dismiss();
            // Consent is saved with apply(), which writes in the background; from then on
            // isUserAgree returns true and showPermissionCheck returns null.
            SharedPreferences preferences = getContext().getSharedPreferences(TAG, MODE_PRIVATE);
            preferences.edit().putBoolean(KEY_USER_AGREE, true).apply();
        });
    }

    private void initView(View view) {

        // The button colouring runs only when the created dialog is an AlertDialog; for any other
        // dialog type it is skipped.
        if (getDialog() instanceof AlertDialog) {
            Button positiveButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE); // 可以获取确定按钮 Button 对象;
            positiveButton.setTextColor(Color.BLUE);
        }
        getDialog().setCanceledOnTouchOutside(false);
        TextView comment = view.findViewById(R.id.permissions_comment);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String msg = getString(R.string.permissions_check_dialog_info);
        spannableStringBuilder.append(msg);
        String userAgreementText = getString(R.string.permission_user_agreement);

        // Each link span is placed where its text is found in the message, so the link string must
        // appear verbatim inside it; text found at index 20 with 14 characters is linked over
        // characters 20 to 34.
        int userAgreementIndex = msg.indexOf(userAgreementText);

        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //用户协议
                ((MainActivity) getActivity()).toUserAgreementFragment();
                // Leaving for the agreement page closes the dialog without storing consent.
                dismiss();
            }
        }, userAgreementIndex, userAgreementIndex + userAgreementText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String privacyText = getString(R.string.permission_privacy);

        int privacyIndex = msg.indexOf(privacyText);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //隐私政策
                ((MainActivity) getActivity()).toPrivacyFragment();
                dismiss();
            }
        }, privacyIndex, privacyIndex + privacyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 通过给TextView添加事件
        comment.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView ignores taps on the ClickableSpans, so neither
        // link would respond.
        comment.setMovementMethod(LinkMovementMethod.getInstance());

    }
}
