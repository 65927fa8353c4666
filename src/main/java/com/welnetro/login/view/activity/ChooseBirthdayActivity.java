/*
 * Screen for entering a birth date in three text fields and returning it to the caller. initViews
 * binds the fields in year-month-day order for Chinese and month-day-year otherwise, and text
 * watchers move focus forward and toggle the Next button. On Next, onClick checks the ranges,
 * requires an age of at least 16 and a date that parses, then returns the raw year, month and day
 * strings with result code 200 and finishes.
 */
package com.welnetro.login.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnetro.login.R;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.utils.DateUtils;
import com.dravaren.common.widget.TitleBar;
import com.dravaren.common.widget.dialog.CommonConfirmDialog;
import com.yizhuan.xchat_android_library.utils.AppUtils;
import com.yizhuan.xchat_android_library.utils.NumberParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ChooseBirthdayActivity extends BaseMvpActivity implements View.OnClickListener {

    private EditText yearEdit;
    private EditText monthEdit;
    private EditText dayEdit;
    /**
     * Used only to check that the typed date parses; its slashes match the string built in
     * onClick.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    private TextView nextView;
    /**
     * Serializable extra read in onCreate.
     */
    private UserInfo userInfo;
    private TextView yearLabel;
    private TextView monthLabel;
    private TextView dayLabel;
    private int type;

    /**
     * Title bar action with no text, a drawable, and no effect when tapped.
     */
    private TitleBar.Action titleAction = new TitleBar.Action() {
        @Override
        public String getText() {
            return null;
        }

        @Override
        public int getDrawable() {
            return R.drawable.choose_brith_not;
        }

        @Override
        public void performAction(View view) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_birthday);
        // Defaults to 1 when the extra is absent.
        type = getIntent().getIntExtra("type", 1);
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        initViews();
    }

    private void initViews() {
        initStatusBar();
        initTitleBar(getResources().getString(R.string.editor_birthday));
        yearLabel = findViewById(R.id.tv_year);
        monthLabel = findViewById(R.id.tv_month);
        dayLabel = findViewById(R.id.tv_day);
        // In Chinese order each field stays on its own view id and keeps the labels from the
        // layout.
        if (AppUtils.isChineseLanguage()) {

            yearEdit = (EditText) findViewById(R.id.et_year);
            monthEdit = (EditText) findViewById(R.id.et_month);
            dayEdit = (EditText) findViewById(R.id.et_day);
        } else {
            // Month/Day/Year order: the inputs are shifted one slot
            monthEdit = (EditText) findViewById(R.id.et_year);
            dayEdit = (EditText) findViewById(R.id.et_month);
            yearEdit = (EditText) findViewById(R.id.et_day);
            yearLabel.setText("Month");
            monthLabel.setText("Day");
            dayLabel.setText("Year");
            // Length filters are set only in this branch: two digits for month and four for year.
            monthEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
            yearEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        }


        yearEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextState();
                // Four digits complete the year; focus moves to month if it is empty, else to day
                // if that is empty, and stays put if both are filled.
                if (s.length() == 4) {
                    if (TextUtils.isEmpty(monthEdit.getText())) {
                        monthEdit.requestFocus();
                    } else if (TextUtils.isEmpty(dayEdit.getText())) {
                        dayEdit.requestFocus();
                    }

                }
            }
        });
        monthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextState();
                // Two month digits move focus to the day field, but only if it is empty.
                if (monthEdit.length() == 2 && TextUtils.isEmpty(dayEdit.getText())) {
                    dayEdit.requestFocus();
                }
            }
        });
        dayEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every day change refreshes the Next state. In the non-Chinese order year follows
                // day, so two digits move focus there.
                updateNextState();
                if (!AppUtils.isChineseLanguage()) {
                    if (dayEdit.length() == 2)
                        yearEdit.requestFocus();
                }

            }
        });

        nextView = findViewById(R.id.tv_next);
        nextView.setOnClickListener(this);
        showIME(yearEdit);
    }

    private void updateNextState() {
        // Next needs exactly four year characters plus any month and day text; for example "199"
        // as the year keeps it disabled.
        if (yearEdit.getText().length() == 4 && monthEdit.getText().length() > 0 && dayEdit.getText().length() > 0) {
            nextView.setEnabled(true);
        } else {
            nextView.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == nextView.getId()) {
            String year = yearEdit.getText().toString();
            String month = monthEdit.getText().toString();
            String day = dayEdit.getText().toString();

            int ageYear = NumberParser.toInt(year);
            int ageMonth = NumberParser.toInt(month);
            int ageDay = NumberParser.toInt(day);

            Calendar rightNow = Calendar.getInstance();
            // Built from the text as typed, so a one-digit month or day stays one digit in the
            // string shown and parsed.
            String time = year + "/" + month + "/" + day;

            int curYear = rightNow.get(Calendar.YEAR);
            int curMonth = rightNow.get(Calendar.MONTH) + 1;
            int curDay = rightNow.get(Calendar.DAY_OF_MONTH);
            // Age is the difference in years, less one if this year's birthday is still ahead: a
            // later birth month, or the same month with a later day. For example, a difference of
            // 16 with the birth month two months ahead gives 15, which the check below rejects.
            int age = curYear - ageYear;
            if (curMonth <= ageMonth) {
                if (curMonth == ageMonth) {
                    if (curDay < ageDay) {
                        age--;
                    }
                } else {
                    age--;
                }
            }
            // Range checks run before the age rule: year from 1890 on, month 1 to 12, day from 1 to
            // DateUtils' length for that month.
            if (ageYear < 1890 || ageMonth < 1 || ageMonth > 12 || ageDay < 1 || ageDay > DateUtils.getDaysInMonth(ageYear, ageMonth)) {
                // The dialog echoes the typed date in brackets and offers only the change-date
                // button.
                CommonConfirmDialog.newInstance("【" + time + "】", getResources().getString(R.string.error_birthday_tips), null, getResources().getString(R.string.change_date))
                        .show(this, null);
                return;
            }

            if (age < 16) {
                toast(R.string.age_low_tips);
                return;
            }


            try {
                // SimpleDateFormat is lenient by default and would roll out-of-range parts over;
                // the range checks above cover those, so this catches text the pattern can't read.
                sdf.parse(time);
            } catch (ParseException e) {
                CommonConfirmDialog.newInstance("【" + time + "】", getResources().getString(R.string.error_birthday_tips), null, getResources().getString(R.string.change_date))
                        .show(this, null);
                e.printStackTrace();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("year", year);
            intent.putExtra("month", month);
            intent.putExtra("day", day);
            // Returns the strings as typed, not the parsed numbers, under result code 200.
            setResult(200, intent);
            finish();
        }
    }
}
