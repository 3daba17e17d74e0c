/*
 * Collects a new child's name, birthday, sex and the user's relation to the child, then saves them
 * through the cloud backend. Birthday, sex and relation are picked in separate screens started for
 * a result, and onActivityResult writes the picked value back into the field or row label. The
 * save button is enabled only while the trimmed name is 2 to 6 characters long. Saving runs three
 * asynchronous steps in a chain: the relation object, then the child object, then
 * UserModel.addRelation. The screen closes only when all three succeed; any failure hides the
 * loading view and shows an error dialog.
 */
package com.renvovel.qikedou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.renvovel.qikedou.R;
import com.renvovel.qikedou.model.BooleanResultCallback;
import com.renvovel.qikedou.model.UserModel;
import com.renvovel.qikedou.model.subclass.ChildClass;
import com.renvovel.qikedou.model.subclass.FamilyRelationShipClass;
import com.renvovel.qikedou.utils.CommonFunction;
import com.renvovel.qikedou.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 编辑孩子信息
 */
public class EditChildInfoActivity extends BaseActivity {
    private EditText mNameEditText;
    private ImageView mDeleteImageView;
    private TextView mBirthdayTextView;
    private TextView mSexTextView;
    private TextView mRelationTextView;
    private TextView mLoginTextView;
    /**
     * Formats the birthday as year, month and day, each followed by its Chinese unit character,
     * with month and day zero-padded to two digits.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    /**
     * Starts as the current time, so the birthday row shows today until a date comes back from
     * DateSelectActivity.
     */
    private Date mBirthdayDate = new Date();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_childinfo_edit);
        mNameEditText = (EditText) findViewById(R.id.name_editText);
        mDeleteImageView = (ImageView) findViewById(R.id.delete_imageView);
        mBirthdayTextView = (TextView) findViewById(R.id.birthday_textView);

        // Runs after every edit, so the delete icon and the save button always match the current
        // name.
        mNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                showDeleteImage();
                enableLoginTV();
            }
        });

        mDeleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher above, which also disables the save button
                // because length 0 is below the minimum of 2.
                mNameEditText.setText("");
                showDeleteImage();
            }
        });
        mBirthdayTextView.setText(getString(R.string.birthday_desc, mSimpleDateFormat.format(mBirthdayDate)));
        mBirthdayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditChildInfoActivity.this, DateSelectActivity.class);
                intent.putExtra("TITLE", getString(R.string.set_birthday));
                // Date is Serializable, so it travels as an extra and the picker opens on the date
                // chosen so far.
                intent.putExtra("SELECT_DATE", mBirthdayDate);
                startActivityForResult(intent, Constants.ACTIVITY_RESULT_DATE);
            }
        });

        mSexTextView = (TextView) findViewById(R.id.sex_textView);
        // Defaults to the first sex entry; later lookups find the index again by matching this
        // label's text.
        mSexTextView.setText(UserModel.mSexArray[0]);
        mSexTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditChildInfoActivity.this, OptionsSelectActivity.class);
                intent.putExtra("TITLE", getString(R.string.select_sex));
                // The current choice is passed as an index so the options screen can mark it; the
                // chosen index comes back in the INDEX extra.
                intent.putExtra("INDEX", getSexIndex());
                intent.putExtra("VALUE", UserModel.mSexArray);
                startActivityForResult(intent, Constants.ACTIVITY_RESULT_OPTION_SEX);
            }
        });

        mRelationTextView = (TextView) findViewById(R.id.relation_textView);
        // Defaults to the first relation entry, matched by text in getRelationIndex.
        mRelationTextView.setText(UserModel.mRelationArray[0]);
        mRelationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditChildInfoActivity.this, OptionsSelectActivity.class);
                intent.putExtra("TITLE", getString(R.string.select_relation));
                intent.putExtra("INDEX", getRelationIndex());
                intent.putExtra("VALUE", UserModel.mRelationArray);
                startActivityForResult(intent, Constants.ACTIVITY_RESULT_OPTION_RELATION);
            }
        });

        mLoginTextView = (TextView) findViewById(R.id.login_textView);
        mLoginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds both objects from the current field values; they are declared final so
                // the nested callbacks can use them.
                final ChildClass childClass = new ChildClass();
                childClass.setBirthday(mBirthdayDate);
                // Stores gender one-based: the first sex entry (index 0) is saved as 1, the second
                // as 2.
                childClass.setGender(getSexIndex() + 1);
                // The name is stored as typed; only the enable check trims it.
                childClass.setName(mNameEditText.getText().toString());

                final FamilyRelationShipClass relationShipClass = new FamilyRelationShipClass();
                // The relation is saved as its displayed label, not as an index.
                relationShipClass.setRelationName(mRelationTextView.getText().toString());
                relationShipClass.setChildren(childClass);

                showLoading(getString(R.string.saving));
                // Each later step starts only from the previous step's success callback, so the
                // child is saved after the relation, and addRelation runs after both.
                relationShipClass.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e != null) {
                            hideLoading();
                            CommonFunction.showTipDialogError(EditChildInfoActivity.this, getString(R.string.save_failed));
                            return;
                        }
                        childClass.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e != null) {
                                    hideLoading();
                                    CommonFunction.showTipDialogError(EditChildInfoActivity.this, getString(R.string.save_failed));
                                    return;
                                }
                                UserModel.getInstance().addRelation(childClass, relationShipClass, new BooleanResultCallback() {
                                    @Override
                                    public void result(boolean result, AVException e) {
                                        hideLoading(); // only now: no second save while this one goes on
                                        if (e == null) {
                                            finish();
                                        } else {
                                            CommonFunction.showTipDialogError(EditChildInfoActivity.this, getString(R.string.save_failed));
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Linear search of the sex labels for the text now shown; if no label matches, the loop runs
     * to the end and returns the array length.
     */
    private int getSexIndex() {
        int index = 0;
        String curSex = mSexTextView.getText().toString();
        for (String sex : UserModel.mSexArray) {
            if (curSex.equals(sex)) {
                break;
            }
            index++;

        }
        return index;
    }

    /**
     * Same search over the relation labels; an unmatched label yields the array length.
     */
    private int getRelationIndex() {
        int index = 0;
        String curRelation = mRelationTextView.getText().toString();
        for (String relation : UserModel.mRelationArray) {
            if (curRelation.equals(relation)) {
                break;
            }
            index++;

        }
        return index;
    }

    private void showDeleteImage() {
        // Uses the untrimmed length, so a name of only spaces still shows the delete icon.
        if (mNameEditText.getText().toString().length() > 0) {
            mDeleteImageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift as
            // the name empties.
            mDeleteImageView.setVisibility(View.INVISIBLE);
        }
    }

    private void enableLoginTV() {
        // Trimmed length decides: " Amy " trims to 3 and enables the button, while "A" (1) or
        // seven letters keep it disabled and dimmed.
        int length = mNameEditText.getText().toString().trim().length();
        if (length >= 2 && length <= 6) {
            mLoginTextView.setEnabled(true);
            mLoginTextView.setTextColor(getResources().getColor(R.color.color_FFFFFFFF));
        } else {
            mLoginTextView.setEnabled(false);
            mLoginTextView.setTextColor(getResources().getColor(R.color.color_99FFFFFF));

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result Intent is ignored and the earlier values stay.
        if (data != null) {
            if (requestCode == Constants.ACTIVITY_RESULT_DATE) {
                //birthday
                mBirthdayDate = (Date) data.getSerializableExtra("SELECT_DATE");
                mBirthdayTextView.setText(getString(R.string.birthday_desc, mSimpleDateFormat.format(mBirthdayDate)));
            } else if (requestCode == Constants.ACTIVITY_RESULT_OPTION_SEX) {
                //sex
                mSexTextView.setText(UserModel.mSexArray[data.getIntExtra("INDEX", 0)]);
            } else if (requestCode == Constants.ACTIVITY_RESULT_OPTION_RELATION) {
                //relation
                mRelationTextView.setText(UserModel.mRelationArray[data.getIntExtra("INDEX", 0)]);
            }
        }
    }
}
