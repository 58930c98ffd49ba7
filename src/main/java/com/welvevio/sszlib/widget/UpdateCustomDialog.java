/*
 * Builds an update prompt from a Builder that collects a title, a second title line, a message,
 * button labels and click listeners, then inflates the update layout and wires them in create.
 * Each setter stores its value and returns the Builder, so calls chain and a later call overwrites
 * an earlier one. create makes a new dialog on each call with R.style.Dialog, and every listener
 * receives that dialog plus a BUTTON_POSITIVE or BUTTON_NEGATIVE code; none of the handlers here
 * dismiss the dialog.
 */
package com.welvevio.sszlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvevio.sszlib.R;

/**
 * 自定义更新对话框
 */
public class UpdateCustomDialog extends Dialog {

    public UpdateCustomDialog(Context context) {
        super(context);
    }

    public UpdateCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds values until create reads them; nothing reaches a view before then.
     */
    public static class Builder {
        private Context context;

        private String title;
        private String tv_title_des;

        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;

        /**
         * negativeButtonTopClickListener serves the top cancel control and is kept apart from the
         * bottom negative button's listener.
         */
        private DialogInterface.OnClickListener
                positiveButtonClickListener,
                negativeButtonClickListener, negativeButtonTopClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Fills the tv_title_des view in create; left unset, that view receives null text.
         */
        public Builder setTitleDes(int tv_title_des) {
            this.tv_title_des = (String) context.getText(tv_title_des);
            return this;
        }

        public Builder setTitleDes(String tv_title_des) {
            this.tv_title_des = tv_title_des;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @param positiveButtonText
         * @return
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         *
         * @param negativeButtonText
         * @return
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Takes a listener but no label: the top cancel control keeps its layout text and is wired
         * only when this is set.
         */
        public Builder setNegativeButtonTop(DialogInterface.OnClickListener listener) {
            this.negativeButtonTopClickListener = listener;
            return this;
        }

        public UpdateCustomDialog create() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Declared final so the click handlers below can pass this same dialog to the
            // listeners.
            final UpdateCustomDialog dialog = new UpdateCustomDialog(context,
                    R.style.Dialog);

            View layout = inflater.inflate(R.layout.welvevio_update_dialog_normal_layout, null);

            dialog.addContentView(layout, new android.view.ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // set the dialog title
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            ((TextView) layout.findViewById(R.id.tv_title_des)).setText(tv_title_des);

            // Sends BUTTON_NEGATIVE, the same code as the bottom negative button, so one listener
            // given to both cannot tell them apart.
            if (null != negativeButtonTopClickListener) {
                layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeButtonTopClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            // A null label hides the positive button; a label without a listener shows the button
            // with no handler set here.
            if (null != positiveButtonText) {
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setText(positiveButtonText);
                if (null != positiveButtonClickListener) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener decides whether to dismiss; nothing here closes
                                    // the dialog.
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton)
                        .setVisibility(View.GONE);
            }
            // set the cancel button
            if (null != negativeButtonText) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeButtonText);
                // Same rule as the positive button: a label with a null listener leaves the button
                // shown with no handler set here.
                if (null != negativeButtonClickListener) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.negativeButton).setVisibility(
                        View.GONE);
            }
            // set the content message
            if (null != message) {
                ((TextView) layout.findViewById(R.id.message))
                        .setText(message);
            }
            // Installs the inflated layout as the content before returning; the caller still has
            // to call show.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
