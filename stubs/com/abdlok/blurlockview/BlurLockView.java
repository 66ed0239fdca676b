/*
 * Stand-in for the BlurLockView library, which no registry serves, built in code without blur:
 * a title, dots for the typed digits, a number pad ("0".."9") and a left and a right button.
 * In NUMBER mode it takes digits up to the length of the correct password, then reports a
 * match or a mismatch and clears the input.
 */
package com.abdlok.blurlockview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BlurLockView extends FrameLayout {

    private TextView titleView;
    private TextView dotsView;
    private Button leftButton;
    private Button rightButton;

    private Password type = Password.NUMBER;
    private String correctPassword = "";
    private String input = "";

    private OnPasswordInputListener passwordInputListener;
    private OnLeftButtonClickListener leftButtonClickListener;

    public BlurLockView(Context context) {
        super(context);
        buildViews();
    }

    public BlurLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildViews();
    }

    /** Title, dots, rows 1-2-3, 4-5-6, 7-8-9 and left-0-right. */
    private void buildViews() {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);

        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        titleView.setGravity(Gravity.CENTER);
        column.addView(titleView);

        dotsView = new TextView(getContext());
        dotsView.setTextColor(Color.WHITE);
        dotsView.setTextSize(24);
        dotsView.setGravity(Gravity.CENTER);
        column.addView(dotsView);

        for (int row = 0; row < 3; row++) {
            LinearLayout line = newRow(column);
            for (int col = 1; col <= 3; col++) {
                line.addView(newDigitButton(row * 3 + col));
            }
        }
        LinearLayout last = newRow(column);
        leftButton = newButton("");
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftButtonClickListener != null) {
                    leftButtonClickListener.onClick();
                }
            }
        });
        last.addView(leftButton);
        last.addView(newDigitButton(0));
        rightButton = newButton("");
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInput();
            }
        });
        last.addView(rightButton);

        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showDots();
    }

    private LinearLayout newRow(LinearLayout column) {
        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setGravity(Gravity.CENTER);
        column.addView(line);
        return line;
    }

    private Button newButton(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /** A pad key whose text and tag are its digit. */
    private Button newDigitButton(int digit) {
        final String text = String.valueOf(digit);
        Button button = newButton(text);
        button.setTag(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeDigit(text);
            }
        });
        return button;
    }

    /**
     * Adds a digit and reports it; once the input is as long as the correct password, clears it
     * and reports correct (match) or incorrect (mismatch).
     */
    private void typeDigit(String digit) {
        if (type != Password.NUMBER) {
            return;
        }
        input += digit;
        showDots();
        if (passwordInputListener != null) {
            passwordInputListener.input(input);
        }
        if (input.length() >= correctPassword.length()) {
            String typed = input;
            clearInput();
            if (passwordInputListener != null) {
                if (typed.equals(correctPassword)) {
                    passwordInputListener.correct(typed);
                } else {
                    passwordInputListener.incorrect(typed);
                }
            }
        }
    }

    private void clearInput() {
        input = "";
        showDots();
    }

    /** One filled dot per typed digit, one hollow dot per digit still to type. */
    private void showDots() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < correctPassword.length(); i++) {
            dots.append(i < input.length() ? '\u25CF' : '\u25CB');
        }
        dotsView.setText(dots.toString());
    }

    /** Sets the password kind and clears the input (smoothly has no effect here). */
    public void setType(Password type, boolean smoothly) {
        this.type = type;
        clearInput();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** The input is checked against this password once it has as many digits. */
    public void setCorrectPassword(String correctPassword) {
        this.correctPassword = correctPassword == null ? "" : correctPassword;
        clearInput();
    }

    public void setLeftButton(String text) {
        leftButton.setText(text);
    }

    public void setRightButton(String text) {
        rightButton.setText(text);
    }

    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
        passwordInputListener = listener;
    }

    public void setOnLeftButtonClickListener(OnLeftButtonClickListener listener) {
        leftButtonClickListener = listener;
    }

    /** Called when the left button is clicked. */
    public interface OnLeftButtonClickListener {
        void onClick();
    }

    /**
     * Called with the input: input on each digit, correct when it matches, incorrect when it
     * does not.
     */
    public interface OnPasswordInputListener {
        void input(String input);

        void correct(String input);

        void incorrect(String input);
    }
}
