/*
 * Builds and immediately shows a custom dialog with a title, message, GIF and two buttons. Builder
 * collects settings through chained setters. build() creates the Android Dialog, fills the
 * layout's views, wires the button clicks and calls show(), and only then returns a FancyGifDialog
 * holding copies of the settings. The most recently built Dialog is also kept in the static dialog
 * field, which all instances share and every build replaces.
 */
package com.sd.Cashaa.FancyDialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sd.Cashaa.R;

import pl.droidsonroids.gif.GifImageView;

public class FancyGifDialog {
    /**
     * Holds the Dialog from the latest build() call; each new build overwrites it, so it does not
     * track older dialogs still on screen.
     */
    public static Dialog dialog;
    int gifResId;
    private String title, message, pBtnColor, nBtnColor, positiveBtnText, negativeBtnText;
    private Activity activity;
    private FancyGifDialogListener pListener;
    private FancyGifDialogListener nListener;
    private Typeface face;
    private boolean dismiss, cancel;
    private int type;

    /**
     * Private, so instances come only from Builder.build(), and by then the dialog is already
     * showing.
     */
    private FancyGifDialog(Builder builder) {
        this.title = builder.title;
        this.message = builder.message;
        this.activity = builder.activity;
        this.pListener = builder.pListener;
        this.nListener = builder.nListener;
        this.pBtnColor = builder.pBtnColor;
        this.nBtnColor = builder.nBtnColor;
        this.positiveBtnText = builder.positiveBtnText;
        this.negativeBtnText = builder.negativeBtnText;
        this.gifResId = builder.gifResId;
        this.cancel = builder.cancel;
        this.dismiss = builder.dismiss;
        this.type = builder.type;
        this.face = builder.face;
    }

    /**
     * Defaults: dismiss is true, cancel is false, the window animation style is R.style.Dialog and
     * gifResId is 0; null button texts or colors leave the layout's own values in place.
     */
    public static class Builder {
        private String title, message, pBtnColor, nBtnColor, positiveBtnText, negativeBtnText;
        private Activity activity;
        private FancyGifDialogListener pListener;
        private FancyGifDialogListener nListener;
        private Typeface face;
        private boolean dismiss = true, cancel;
        private int type = R.style.Dialog;
        int gifResId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Takes a color string that Color.parseColor accepts, such as "#ffe100"; an unparsable
         * string makes build() throw IllegalArgumentException.
         */
        public Builder setPositiveBtnBackground(String pBtnColor) {
            this.pBtnColor = pBtnColor;
            return this;
        }

        public Builder setPositiveBtnText(String positiveBtnText) {
            this.positiveBtnText = positiveBtnText;
            return this;
        }

        public Builder setNegativeBtnBackground(String nBtnColor) {
            this.nBtnColor = nBtnColor;
            return this;
        }

        public Builder setNegativeBtnText(String negativeBtnText) {
            this.negativeBtnText = negativeBtnText;
            return this;
        }

        public Builder OnPositiveClicked(FancyGifDialogListener pListener) {
            this.pListener = pListener;
            return this;
        }

        public Builder OnNegativeClicked(FancyGifDialogListener nListener) {
            this.nListener = nListener;
            return this;
        }

        public Builder setTextTypeFace(Typeface face) {
            this.face = face;
            return this;
        }

        /**
         * Passed to Dialog.setCancelable, so true lets the back key cancel the dialog without
         * pressing either button.
         */
        public Builder isCancellable(boolean cancel) {
            this.cancel = cancel;
            return this;
        }

        /**
         * When true, each button dismisses the dialog after its listener has run; when false, the
         * dialog stays open after clicks.
         */
        public Builder setDismiss(boolean dismiss) {
            this.dismiss = dismiss;
            return this;
        }

        /**
         * Takes a style resource id, which build() assigns to the window's windowAnimations
         * attribute.
         */
        public Builder setAnim(int type) {
            this.type = type;
            return this;
        }

        public Builder setGifResource(int gifResId) {
            this.gifResId = gifResId;
            return this;
        }

        /**
         * Every call creates and shows a new Dialog, so calling build() twice puts two dialogs on
         * screen.
         */
        public FancyGifDialog build() {

            // The buttons act on this dialog, not on the static field that the next build replaces.
            final Dialog dialog = FancyGifDialog.dialog = new Dialog(activity);
            // Window features must be requested before setContentView, so this line has to stay
            // ahead of the layout call.
            FancyGifDialog.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            FancyGifDialog.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            FancyGifDialog.dialog.setCancelable(cancel);
            FancyGifDialog.dialog.setContentView(R.layout.fancygifdialog);
            // Changed on the window attributes before show(), so the chosen style is in place when
            // the dialog appears.
            FancyGifDialog.dialog.getWindow().getAttributes().windowAnimations = type;

            // The layout must contain views with these ids, or findViewById returns null and the
            // calls below throw.
            TextView titleTV = (TextView) dialog.findViewById(R.id.title);
            titleTV.setTypeface(this.face);
            TextView messageTV = (TextView) dialog.findViewById(R.id.message);
            messageTV.setTypeface(this.face);
            Button negativeBtn = (Button) dialog.findViewById(R.id.negativeBtn);
            negativeBtn.setTypeface(this.face);
            Button positiveBtn = (Button) dialog.findViewById(R.id.positiveBtn);
            positiveBtn.setTypeface(this.face);
            GifImageView gifImageView = (GifImageView) dialog.findViewById(R.id.gifImageView);
            gifImageView.setImageResource(gifResId);
            titleTV.setText(title);
            messageTV.setText(message);
            if (this.positiveBtnText != null) {
                positiveBtn.setText(positiveBtnText);
            }
            if (this.negativeBtnText != null) {
                negativeBtn.setText(negativeBtnText);
            }
            if (this.pBtnColor != null) {
                // The cast requires the button background in the layout to be a GradientDrawable;
                // otherwise build() throws ClassCastException.
                GradientDrawable drawable = (GradientDrawable) positiveBtn.getBackground();
                drawable.setColor(Color.parseColor(pBtnColor));
            }
            if (this.nBtnColor != null) {

                GradientDrawable drawable = (GradientDrawable) negativeBtn.getBackground();
                drawable.setColor(Color.parseColor(nBtnColor));
            }

            // The positive button always gets a handler: with no listener, a click only dismisses,
            // subject to the dismiss flag.
            if (this.pListener != null) {
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pListener.OnClick();
                        if (dismiss) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dismiss) {
                            dialog.dismiss();
                        }
                    }
                });

            }

            // Without a negative listener the button becomes INVISIBLE, which hides it but keeps
            // its space in the layout; any negative text or color set above still goes to the
            // hidden button.
            if (this.nListener != null) {
                negativeBtn.setVisibility(View.VISIBLE);
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nListener.OnClick();
                        if (dismiss) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                negativeBtn.setVisibility(View.INVISIBLE);
            }

            dialog.show();

            return new FancyGifDialog(this);
        }


    }
}
