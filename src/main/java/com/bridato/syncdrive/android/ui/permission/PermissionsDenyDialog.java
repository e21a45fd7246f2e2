/*
 * Shows the permission deny, rationale and exit dialogs, picking among them from the option flags
 * on the transfer screen and the deny flags kept by the permission manager. checkPermissions
 * chooses the permission set, stores it in a field and routes to the first or second deny dialog,
 * or, with isFinal, to the exit dialog. Every dialog is built by showDenyDialog, which lists
 * readable names for the stored permissions. Declining from a deny dialog calls checkPermissions
 * again with isFinal set. dispatchPermissionResult turns the current option and permission state
 * into at most one listener callback.
 */
package com.bridato.syncdrive.android.ui.permission;

import android.Manifest;
import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridato.syncdrive.android.model.permission.PermissionConstant;
import com.bridato.syncdrive.android.model.permission.PermissionManager;
import com.bridato.syncdrive.android.model.util.SpanTokensHelper;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.application.SyncDriveApplication;
import com.bridato.syncdrive.android.ui.p2p.activities.ATTOverviewTransferActivity;
import com.bridato.syncdrive.android.ui.permission.listeners.AppExitListener;
import com.bridato.syncdrive.android.ui.permission.listeners.PermissionsDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class PermissionsDenyDialog {

    /**
     * Set only by checkPermissions and passed to every dialog as the permissions to name, so
     * checkPermissions must run before any public show method.
     */
    private String[] permissions;

    @Inject
    PermissionManager mPermissionManager;

    @Inject
    Resources mResources;

    @Inject
    SpanTokensHelper mSpanTokensHelper;

    private boolean initialized = false;

    /**
     * Injection runs here, so the injected fields are ready as soon as the constructor returns.
     */
    public PermissionsDenyDialog() {
        SyncDriveApplication.getComponent().inject(this);
    }

    /**
     * Inflates the deny layout, fills it and shows a dialog that back and outside taps can't
     * close, so one of the buttons must end it. A null or empty body or button label hides that
     * view. Both button listeners may be null.
     */
    private void showDenyDialog(final Activity activity, String title, String body,
                                String positiveString, String negativeString, final OnClickListener positiveButtonListener,
                                final OnClickListener negativeButtonListener, boolean upperMargin, final String... deniedPermissions) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.PermissionDenyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.permission_deny_dialog, null);
        alertDialogBuilder.setView(view);

        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title);
        final Button positiveButton = (Button) view.findViewById(R.id.positive_button);
        final Button negativeButton = (Button) view.findViewById(R.id.negative_button);

        TextView textTitle = (TextView) view.findViewById(R.id.permission_title);
        TextView textBody = (TextView) view.findViewById(R.id.permission_body);
        TextView textPermissions = (TextView) view.findViewById(R.id.permission_list);

        ImageView badge = (ImageView) view.findViewById(R.id.permission_badge);
        badge.setVisibility(View.VISIBLE);

        tvTitle.setVisibility(View.GONE);
        textTitle.setText(title);

        // Maps each platform permission to a display name. Permissions in one group share a name,
        // so storage, contacts, messages and location each appear at most once. Permissions
        // missing from the map are never listed.
        Map<String, String> map = new HashMap<>();
        map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, mResources.getString(R.string.permission_name_storage));
        map.put(Manifest.permission.READ_EXTERNAL_STORAGE, mResources.getString(R.string.permission_name_storage));

        map.put(Manifest.permission.READ_PHONE_STATE, mResources.getString(R.string.permission_name_phone));

        map.put(Manifest.permission.READ_CONTACTS, mResources.getString(R.string.permission_name_contacts));
        map.put(Manifest.permission.WRITE_CONTACTS, mResources.getString(R.string.permission_name_contacts));

        map.put(Manifest.permission.READ_SMS, mResources.getString(R.string.permission_name_messages));
        map.put(Manifest.permission.RECEIVE_MMS, mResources.getString(R.string.permission_name_messages));
        map.put(Manifest.permission.RECEIVE_SMS, mResources.getString(R.string.permission_name_messages));

        map.put(Manifest.permission.CAMERA, activity.getString(R.string.permission_name_camera));

        map.put(Manifest.permission.ACCESS_FINE_LOCATION, activity.getString(R.string.permission_name_location));
        map.put(Manifest.permission.ACCESS_COARSE_LOCATION, activity.getString(R.string.permission_name_location));

        final List<String> deniedForShow = new ArrayList<>();
        // A name is added once, and not at all if the manager's deny flag is set for that
        // permission. For example, READ_CONTACTS, WRITE_CONTACTS and CAMERA with no flags set give
        // two lines: the contacts name, then the camera name.
        for (final String deniedPermission : deniedPermissions) {
            if (map.get(deniedPermission) != null && !deniedForShow.contains(map.get(deniedPermission))
                    && !mPermissionManager.readDenyFlag(activity, deniedPermission)) {
                deniedForShow.add(map.get(deniedPermission));
            }
        }

        // If nothing survives the filter, the joined string is empty and the list view is hidden.
        String permissionString = TextUtils.join("\n", deniedForShow);
        setTextOrHide(textPermissions, permissionString);
        setTextOrHide(textBody, body);
        setTextOrHide(positiveButton, positiveString);
        setTextOrHide(negativeButton, negativeString);

        // A body containing '>' gets a separate content description, so screen readers announce
        // that string instead of the raw body.
        if (textBody != null && body != null && !body.isEmpty() && body.contains(">")) {
            textBody.setContentDescription(activity.getString(R.string.permission_body_content_description));
        }

        // replaceTokens gets the title text with the ## marker and a bold StyleSpan; the link
        // movement method lets clickable spans in the title respond to taps.
        textTitle.setText(SpanTokensHelper.replaceTokens(textTitle.getText(),
                "##", new StyleSpan(android.graphics.Typeface.BOLD)));
        textTitle.setMovementMethod(LinkMovementMethod.getInstance());

        final AlertDialog joinDialog = alertDialogBuilder.create();
        joinDialog.setCancelable(false);
        joinDialog.setCanceledOnTouchOutside(false);
        joinDialog.show();

        // Converts 300dp to pixels for the current density, e.g. 600px at density 2.0, and applies
        // it to the window of the dialog already shown.
        final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, mResources.getDisplayMetrics());
        joinDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        // Dismissing first means this dialog is gone before the listener opens the next one, as
        // the decline path does through checkPermissions.
        positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                joinDialog.dismiss();
                if (positiveButtonListener != null) {
                    positiveButtonListener.onClick(v);
                }
            }
        });
        negativeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                joinDialog.dismiss();
                if (negativeButtonListener != null) {
                    negativeButtonListener.onClick(v);
                }
            }
        });

    }

    /**
     * Only hides and never re-shows, which is enough because each dialog inflates a fresh layout.
     * Buttons work here too, since Button extends TextView.
     */
    private static void setTextOrHide(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    /**
     * Picks the permission set from the option flags: the first option wins if both are set, and
     * the default set is used when neither is. With isFinal it shows the exit dialog only when the
     * chosen option's deny counter flag is unset. Without it, the second deny dialog appears when
     * allPermissionsGranted holds for the option's checked set; otherwise the first deny dialog
     * may appear.
     */
    public final void checkPermissions(Activity activity, PermissionsDialogListener listener, boolean isFinal) {

        if (ATTOverviewTransferActivity.firstOptionSelected) {
            permissions = PermissionConstant.FIRST_OPTION_PERMISSIONS;
        } else if (ATTOverviewTransferActivity.secondOptionSelected) {
            permissions = PermissionConstant.SECOND_OPTION_PERMISSIONS;
        } else {
            permissions = PermissionConstant.DEFAULT_PERMISSIONS;
        }

        if (isFinal) {
            // && binds tighter than ||, so this reads as (backup counter unset and first option)
            // or (restore counter unset and second option); with neither option selected, no exit
            // dialog appears.
            if (!mPermissionManager.readDenyFlag(activity, PermissionConstant.BACKUP_DENY_COUNTER_KEY)
                    && ATTOverviewTransferActivity.firstOptionSelected
                    || !mPermissionManager
                            .readDenyFlag(activity, PermissionConstant.RESTORE_DENY_COUNTER_KEY)
                    && ATTOverviewTransferActivity.secondOptionSelected) {

                showExitDialog(activity);
            }
        } else {
            if (ATTOverviewTransferActivity.firstOptionSelected && mPermissionManager.allPermissionsGranted(activity, PermissionConstant.FIRST_OPTION_PERMISSIONS)) {
                showSecondDenyDialog(activity, listener);
            } else {
                if (ATTOverviewTransferActivity.secondOptionSelected && mPermissionManager.allPermissionsGranted(activity, PermissionConstant.DEFAULT_PERMISSIONS)) {
                    showSecondDenyDialog(activity, listener);
                } else if (ATTOverviewTransferActivity.firstOptionSelected
                        && !mPermissionManager.readDenyFlag(activity, PermissionConstant.BACKUP_FIRST_DENY)
                        || ATTOverviewTransferActivity.secondOptionSelected && !mPermissionManager
                                .readDenyFlag(activity, PermissionConstant.RESTORE_FIRST_DENY)
                        || !mPermissionManager.readDenyFlag(activity, PermissionConstant.BACKUP_DENY_COUNTER_KEY)

                        || !mPermissionManager.readDenyFlag(activity, PermissionConstant.RESTORE_DENY_COUNTER_KEY)) {
                    // Reached when the second dialog doesn't apply and any one of these holds: the
                    // chosen option's first-deny flag is unset, or either deny counter flag is
                    // unset, whatever the option. If all are set, no dialog is shown.
                    showFirstDenyDialog(activity, listener);
                }
            }
        }
    }

    /**
     * Accepting reports onAccept only; declining reports onDecline and then runs the final check,
     * which can lead to the exit dialog.
     */
    private void showFirstDenyDialog(final Activity activity, final PermissionsDialogListener listener) {
        showDenyDialog(activity, mResources.getString(R.string.permission_deny_title),
                mResources.getString(R.string.permission_deny_body), mResources.getString(R.string.permission_deny_positive_button),
                mResources.getString(R.string.permission_deny_negative_button), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAccept();
                        }
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDecline();
                        }
                        checkPermissions(activity, listener, true);
                    }
                }, false, permissions);
    }

    /**
     * Uses the same body and buttons as the first dialog with a different title; declining here
     * skips onDecline and goes straight to the final check.
     */
    private void showSecondDenyDialog(final Activity activity, final PermissionsDialogListener listener) {
        showDenyDialog(activity, mResources.getString(R.string.permission_second_deny_title), mResources.getString(R.string.permission_deny_body),
                mResources.getString(R.string.permission_deny_positive_button), mResources.getString(R.string.permission_deny_negative_button),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAccept();
                        }
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPermissions(activity, listener, true);
                    }
                }, false, permissions);
    }

    /**
     * The body is the settings format filled with its argument string. The positive label is null,
     * so only the rationale button shows, and it reports onAccept.
     */
    public final void showRationaleDialog(Activity activity, final PermissionsDialogListener listener) {
        String message = mResources.getString(R.string.permission_settings_body_format);
        String bodyString = String.format(message, mResources.getString(R.string.permission_settings_body_argument));

        showDenyDialog(activity, mResources.getString(R.string.permission_deny_title), bodyString,
                null, mResources.getString(R.string.permission_rationale_button),
                null, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAccept();
                        }
                    }
                }, false, permissions);

    }

    /**
     * Same body as the rationale dialog, with one button whose click goes to an AppExitListener
     * for this activity; the dialog can't be cancelled, so that button is the only way out.
     */
    public final void showExitDialog(Activity activity) {

        String message = mResources.getString(R.string.permission_settings_body_format);
        String bodyString = String.format(message, mResources.getString(R.string.permission_settings_body_argument));

        showDenyDialog(activity, mResources.getString(R.string.permission_deny_title),
                bodyString, null, mResources.getString(R.string.permission_exit_button), null,
                new AppExitListener(activity), false, permissions);
    }

    /**
     * Checks run in order and the first match wins, so at most one callback fires, and none if
     * nothing matches. hasPermissions for the option's set gives granted, allPermissionsGranted
     * gives denied again, an unset counter flag for the option gives denied, and an unset backup
     * first-deny flag gives first denied for any option. The listener is called without a null
     * check, so it must not be null.
     */
    public final void dispatchPermissionResult(Activity activity, PermissionsDialogListener listener) {

        if(ATTOverviewTransferActivity.firstOptionSelected && mPermissionManager.hasPermissions(activity, PermissionConstant.FIRST_OPTION_PERMISSIONS)) {
            listener.onPermissionsGranted();
        } else if(ATTOverviewTransferActivity.secondOptionSelected && mPermissionManager.hasPermissions(activity, PermissionConstant.SECOND_OPTION_PERMISSIONS)) {
            listener.onPermissionsGranted();
        } else if(ATTOverviewTransferActivity.firstOptionSelected && mPermissionManager.allPermissionsGranted(activity, PermissionConstant.FIRST_OPTION_PERMISSIONS)){
            listener.onPermissionsDeniedAgain();
        } else if(ATTOverviewTransferActivity.secondOptionSelected && mPermissionManager.allPermissionsGranted(activity, PermissionConstant.SECOND_OPTION_PERMISSIONS)) {
            listener.onPermissionsDeniedAgain();
        } else if(ATTOverviewTransferActivity.firstOptionSelected && !mPermissionManager.readDenyFlag(activity, PermissionConstant.BACKUP_DENY_COUNTER_KEY)) {
            listener.onPermissionsDenied();
        } else if (ATTOverviewTransferActivity.secondOptionSelected && !mPermissionManager.readDenyFlag(activity, PermissionConstant.RESTORE_DENY_COUNTER_KEY)) {
            listener.onPermissionsDenied();
        } else if (!mPermissionManager.readDenyFlag(activity, PermissionConstant.BACKUP_FIRST_DENY)) {
            listener.onPermissionsFirstDenied();
        }
    }
}
