/*
 * Shows a dialog with a title, a message and OK/Cancel buttons whose click handlers come from the
 * caller. newInstance stores the texts and handlers in fields, and onViewCreated binds them to the
 * inflated views and sizes the content and button rows. onDetach unhooks the button listeners and
 * onAttach hooks them back when the views already exist. The buttons do not close the dialog by
 * themselves; each handler decides what happens.
 */
package com.quavevex.shop.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;

import util.ThemeUtils;

public class AlertDialogFragment extends DialogFragment {
    private String titleText;
    private String messageText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    private TextView titleView;
    private TextView messageView;
    private View okButton;
    private View cancelButton;
    private View contentView;
    private View buttonContainer;

    /**
     * Both rows get the same width: 310dp capped at screen width minus 50dp. For example, if
     * dpToPx(310) is 620 and dpToPx(50) is 100, a 600px-wide screen gets min(620, 500) = 500.
     */
    private void adjustDialogWidth() {
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        int desiredWidth = dm.widthPixels;
        desiredWidth = Math.min(ThemeUtils.dpToPx(310.0F), desiredWidth - ThemeUtils.dpToPx(50.0F));
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        lp.width = desiredWidth;
        contentView.setLayoutParams(lp);

        lp = buttonContainer.getLayoutParams();
        lp.width = desiredWidth;
        buttonContainer.setLayoutParams(lp);
    }

    /**
     * The values are kept in plain fields, not in fragment arguments, and reach the views only
     * when onViewCreated runs.
     */
    public static AlertDialogFragment newInstance(String titleText,
                                                  String messageText,
                                                  View.OnClickListener positiveListener,
                                                  View.OnClickListener negativeListener) {
        AlertDialogFragment newFragment = new AlertDialogFragment();
        newFragment.titleText = titleText;
        newFragment.messageText = messageText;
        newFragment.positiveListener = positiveListener;
        newFragment.negativeListener = negativeListener;
        return newFragment;
    }

    /**
     * The views are non-null only after onViewCreated has run on this instance, so this restores
     * the listeners that onDetach cleared when the fragment is attached again.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(okButton != null) {
            okButton.setOnClickListener(positiveListener);
        }
        if(cancelButton != null) {
            cancelButton.setOnClickListener(negativeListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alert_dialog, container, false);
    }

    /**
     * The button listeners are cleared so the views hold no handlers while detached; onAttach puts
     * them back.
     */
    @Override
    public void onDetach() {
        super.onDetach();
       if(okButton != null) {
           okButton.setOnClickListener(null);
       }
        if(cancelButton != null) {
            cancelButton.setOnClickListener(null);
        }
    }

    /**
     * Every looked-up id must exist in the layout, because each result is used without a null
     * check. adjustDialogWidth runs last because it needs both contentView and buttonContainer
     * assigned.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.alert_dialog_content);
        titleView = (TextView)contentView.findViewById(R.id.alertdialog_title);
        titleView.setText(titleText);
        messageView = (TextView)contentView.findViewById(R.id.alertdialog_text);
        messageView.setText(messageText);

        buttonContainer = view.findViewById(R.id.alert_dialog_button);

        okButton = buttonContainer.findViewById(R.id.dialog_ok);
        okButton.setOnClickListener(positiveListener);
        cancelButton = buttonContainer.findViewById(R.id.dialog_cancel);
        cancelButton.setOnClickListener(negativeListener);
        adjustDialogWidth();
    }
}
