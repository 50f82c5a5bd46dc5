/*
 * Runs a booking form for an in-person course. It loads the course list from the server into a
 * spinner and keeps a running "Total Payable" label built from the course fee, optional
 * shared-room, private-room and meal counts, and an optional company-code discount. Every listener
 * updates shared double fields and then rewrites that same label, and the amount to charge is
 * later read back from the label's text. On submit the form is validated and a card payment
 * starts; only after payment success do SubmitCourseAPI and then CoursePaymentAPI run, each
 * started from the previous step's success. All server calls go through JSONHelper, whose onStart
 * and onStop show and hide the one shared progress dialog.
 */
package com.tormevex.cbtmidwives.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.vivawalletsample.OnPaymentCompletedListener;
import com.example.vivawalletsample.VivaWalletPayment;
import com.tormevex.cbtmidwives.Helper.JSONHelper;
import com.tormevex.cbtmidwives.Helper.OnAsyncLoader;
import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.custom.AppConstants;
import com.tormevex.cbtmidwives.custom.BaseActivity;
import com.tormevex.cbtmidwives.webservice.responsepojo.PersonCourseModel;
import com.pixplicity.easyprefs.library.Prefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnPaymentCompletedListener so the payment flow started in checkValidation can call
 * back into onPaymentSuccess; that callback, not the submit button, is what sends the booking to
 * the server.
 */
public class PersonCoursesActivity extends BaseActivity implements OnPaymentCompletedListener {
    ImageView imgBack;
    private TextView txtApply;
    private TextView txtSubmit, txtCalendar, txtCalendarDate1, txtCalendarDate2;
    private TextView txtCourseFee;
    private TextView txtStep1;
    private TextView txtStep2;
    private TextView txtTotalPayable;
    private TextView txtLocation;
    private TextView address;
    private EditText edtFirstName;
    private EditText edtLastName, edtCode, edtMealCount, edtMealTotal, edtPrivateCount, edtPrivateTotal, edtSharedCount,
            edtSharedTotal, edtPhoneNumber, edtEmail;
    private RadioGroup rdbtngrpUpcoming, rdbtngrpExam,
            rdbtngrpShared, rdbtngrpPrivate, rdbtngrpMeal;
    private RadioButton rdbtnupcomingYes, rdbtnupcomingNo, rdbtnexamYes, rdbtnexamNo,
            rdbtnSharedYes, rdbtnSharedNo, rdbtnPrivateYes, rdbtnPrivateNo, rdbtnMealYes, rdbtnMealNo;
    /**
     * Form state kept as strings. UpcomingExam and Exam hold "Yes" or "No", and stay empty until a
     * radio button is picked. Shared, Private and Meal hold "1" or "0", and also start empty.
     * Course starts as "Select Courses", becomes "0" when the spinner header is selected, and
     * holds a course id otherwise. Company_type stays empty until a code is applied.
     */
    private String UpcomingExam = "", Exam = "", Shared = "", Private = "", Meal = "", Course = "Select Courses",
            Company_type = "", Date = "Select Dates";
    private Spinner spinner, spinnerDate;
    private CheckBox checkbox;
    /**
     * Holds the most recently picked date and seeds every picker, so each of the three date labels
     * opens on whichever date was chosen last, not on its own value.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * bookList, categories and priceList are filled together by callCourseAPI. categories and
     * priceList carry a header entry at index 0, so spinner position p maps to priceList index p
     * and to bookList index p - 1.
     */
    ArrayList<PersonCourseModel> bookList = new ArrayList<>();
    List<String> categories = new ArrayList<String>();
    List<String> dateList = new ArrayList<String>();
    List<String> priceList = new ArrayList<String>();
    /**
     * Running parts of the total, in pounds: courseTotal from the selected course price, the three
     * extras from their counts, and Company_price from an applied code. With a fixed-amount code
     * discountPrice holds the whole total after the deduction; with a percentage code it holds
     * only the amount deducted.
     */
    double shareTotal = 0, privateTotal = 0, mealTotal = 0, courseTotal = 0, Company_price = 0, discountPrice = 0;
    PersonCourseModel model = new PersonCourseModel();
    /**
     * Set once a company code is accepted by the server; from then on every recalculation takes
     * the discount into account.
     */
    boolean isCompanycode = false;
    /**
     * Order id returned by the submit call and sent on by CoursePaymentAPI; it stays empty until
     * SubmitCourseAPI succeeds.
     */
    String order_id = "";
    int CoursePos = 0;
    ArrayAdapter<String> dateAdapter;
    /**
     * Target of the next picked date: "0" for the exam date label, "1" and "2" for the two
     * refresher date labels. Each label's click handler sets it just before the picker opens.
     */
    String DatePicker = "";
    /**
     * One progress dialog shared by the first course load, every JSONHelper call and the payment
     * flow, so a dismiss from any of them hides it for all.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_courses);
        Initialization();
    }

    /**
     * Binds every view, starts the course download when online, then wires all listeners. Each
     * listener recomputes the payable label itself rather than through a shared method, so a
     * change to the pricing formula has to be repeated in every copy.
     */
    public void Initialization() {
        dialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the spinner-style wait while a request is
        // still running.
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        dialog.setMessage("Please Wait");
        imgBack = findViewById(R.id.imgBack);
        txtApply = findViewById(R.id.txtApply);
        txtTotalPayable = findViewById(R.id.txtTotalPayable);
        txtSubmit = findViewById(R.id.txtSubmit);
        txtCalendar = findViewById(R.id.txtCalendar);
        txtCourseFee = findViewById(R.id.txtCourseFee);
        txtStep1 = findViewById(R.id.txtStep1);
        txtStep2 = findViewById(R.id.txtStep2);
        txtCalendarDate1 = findViewById(R.id.txtCalendarDate1);
        txtCalendarDate2 = findViewById(R.id.txtCalendarDate2);
        txtLocation = findViewById(R.id.txtLocation);
        edtFirstName = findViewById(R.id.edtFirstName);
        edtLastName = findViewById(R.id.edtLastName);
        edtPhoneNumber = findViewById(R.id.edtPhoneNumber);
        edtEmail = findViewById(R.id.edtEmail);
        edtSharedCount = findViewById(R.id.edtSharedCount);
        edtSharedTotal = findViewById(R.id.edtSharedTotal);
        edtPrivateCount = findViewById(R.id.edtPrivateCount);
        edtPrivateTotal = findViewById(R.id.edtPrivateTotal);
        edtMealCount = findViewById(R.id.edtMealCount);
        edtMealTotal = findViewById(R.id.edtMealTotal);
        edtCode = findViewById(R.id.edtCode);
        address = findViewById(R.id.address);
        spinner = findViewById(R.id.spinner);
        spinnerDate = findViewById(R.id.spinnerDate);
        checkbox = findViewById(R.id.checkbox);
        rdbtngrpUpcoming = findViewById(R.id.rdbtngrpUpcoming);
        rdbtngrpExam = findViewById(R.id.rdbtngrpExam);
        rdbtngrpShared = findViewById(R.id.rdbtngrpShared);
        rdbtngrpPrivate = findViewById(R.id.rdbtngrpPrivate);
        rdbtngrpMeal = findViewById(R.id.rdbtngrpMeal);
        rdbtnupcomingYes = findViewById(R.id.rdbtnupcomingYes);
        rdbtnupcomingNo = findViewById(R.id.rdbtnupcomingNo);
        rdbtnexamYes = findViewById(R.id.rdbtnexamYes);
        rdbtnexamNo = findViewById(R.id.rdbtnexamNo);
        rdbtnSharedYes = findViewById(R.id.rdbtnSharedYes);
        rdbtnSharedNo = findViewById(R.id.rdbtnSharedNo);
        rdbtnPrivateYes = findViewById(R.id.rdbtnPrivateYes);
        rdbtnPrivateNo = findViewById(R.id.rdbtnPrivateNo);
        rdbtnMealYes = findViewById(R.id.rdbtnMealYes);
        rdbtnMealNo = findViewById(R.id.rdbtnMealNo);
        // Without a connection the course spinner never gets an adapter, so there is nothing to
        // select and the submit checks cannot pass the course step.
        if (isOnline(this)) {
            dialog.show();
            callCourseAPI();
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // The course listener sets courseTotal from the selected row and then rebuilds the payable
        // label from all current totals.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so Course becomes "0", which checkValidation rejects.
                // Any other position takes the id of bookList entry position - 1; for example
                // position 2 gives the second course's id.
                Course = position == 0 ? "0" : bookList.get(position - 1).getId();
                Log.v("XX", "" + Course);
                Log.v("XX", "" + courseTotal);
                txtCourseFee.setText("Fee " + priceList.get(position));
                // The fee is parsed from the same priceList string shown in txtCourseFee; the
                // header's "0.00" gives a course total of 0.
                courseTotal = Double.parseDouble(priceList.get(position));
                // Worked example with a course of 100 and a shared room of 27: a type "1" code
                // with Company_price 20 shows 107.00; a type "0" code with Company_price 10 makes
                // discountPrice 12.7 and shows 114.30; with no code the label shows 127.00.
                if (isCompanycode) {
                    if (Company_type.equals("1")) {
                        discountPrice = courseTotal + shareTotal + privateTotal + mealTotal - Company_price;
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                    }
                    if (Company_type.equals("0")) {
                        discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100;
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f", ((courseTotal + shareTotal + privateTotal
                                + mealTotal) - discountPrice)));
                    }
                } else {
                    txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal)));
                }
                // Index 15 lies just past the 15-character "Total Payable £" prefix.
                // checkValidation and SubmitCourseAPI use the same offset to read the amount back.
                Log.v("XXXX", "Substring: " + txtTotalPayable.getText().toString().substring(15));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Yes shows the exam-date label. No resets that label to the "mm-dd-yyyy" placeholder,
        // which checkValidation treats as no date picked, and hides it.
        rdbtngrpUpcoming.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rdbtnupcomingYes) {
                    UpcomingExam = "Yes";
                    txtCalendar.setVisibility(View.VISIBLE);
                } else {
                    UpcomingExam = "No";

                    txtCalendar.setText("mm-dd-yyyy");
                    txtCalendar.setVisibility(View.GONE);
                }
            }
        });

        // Only records the answer for the submitted form; it has no effect on the price.
        rdbtngrpExam.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rdbtnexamYes) {
                    Exam = "Yes";
                } else {
                    Exam = "No";
                }
            }
        });


        rdbtngrpShared.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Yes prefills one shared room at 27. Setting edtSharedCount fires its TextWatcher
                // at once, which sets shareTotal and writes "27" to the total field before the
                // next lines run; this handler then overwrites that field with "27.00".
                if (checkedId == R.id.rdbtnSharedYes) {
                    Shared = "1";
                    edtSharedCount.setText("1");
                    edtSharedTotal.setText("27.00");
                    shareTotal = 27;
                    if (isCompanycode) {
                        if (Company_type.equals("1")) {
                            discountPrice = courseTotal + shareTotal + privateTotal + mealTotal - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                        }
                        if (Company_type.equals("0")) {
                            discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", ((courseTotal + shareTotal + privateTotal
                                    + mealTotal) - discountPrice)));
                        }
                    } else {
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal)));
                    }
                } else {
                    // No clears the count, which fires the watcher's empty branch and zeroes
                    // shareTotal. The lines below repeat that reset and rewrite the payable label
                    // without the room charge.
                    Shared = "0";
                    edtSharedCount.setText("");
                    edtSharedTotal.setText("0.00");
                    shareTotal = 0;
                    if (isCompanycode) {
                        if (Company_type.equals("1")) {
                            discountPrice = courseTotal + shareTotal + privateTotal + mealTotal - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                        }
                        if (Company_type.equals("0")) {
                            discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", ((courseTotal + shareTotal + privateTotal
                                    + mealTotal) - discountPrice)));
                        }

                    } else {

                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal)));

                    }
                }
            }
        });


        rdbtngrpPrivate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same pattern as the shared room, with a unit price of 44 and one room prefilled;
                // setting the count runs edtPrivateCount's watcher before the lines below.
                if (checkedId == R.id.rdbtnPrivateYes) {
                    Private = "1";
                    edtPrivateCount.setText("1");
                    edtPrivateTotal.setText("44");
                    privateTotal = 44;
                    if (isCompanycode) {
                        if (Company_type.equals("1")) {
                            discountPrice = courseTotal + shareTotal + privateTotal + mealTotal - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                        }
                        if (Company_type.equals("0")) {
                            discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", ((courseTotal + shareTotal + privateTotal
                                    + mealTotal) - discountPrice)));
                        }
                    } else {
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal)));
                    }
                } else {
                    // Clearing the count zeroes privateTotal through the watcher as well as here,
                    // so the payable label drops the private-room charge.
                    Private = "0";
                    edtPrivateCount.setText("");


                    edtPrivateTotal.setText("0.00");
                    privateTotal = 0;
                    if (isCompanycode) {
                        if (Company_type.equals("1")) {
                            discountPrice = courseTotal + shareTotal + privateTotal + mealTotal - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                        }
                        if (Company_type.equals("0")) {
                            discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", ((courseTotal + shareTotal + privateTotal
                                    + mealTotal) - discountPrice)));
                        }

                    } else {

                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal)));

                    }
                }
            }
        });
        rdbtngrpMeal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Meal unit price is 4.95, with one meal prefilled. As with the rooms, setting the
                // count runs edtMealCount's watcher before the lines below.
                if (checkedId == R.id.rdbtnMealYes) {
                    Meal = "1";
                    edtMealCount.setText("1");
                    edtMealTotal.setText("4.95");
                    mealTotal = 4.95;
                    if (isCompanycode) {
                        if (Company_type.equals("1")) {
                            discountPrice = courseTotal + shareTotal + privateTotal + mealTotal - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                        }
                        if (Company_type.equals("0")) {
                            discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100.0;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", ((courseTotal + shareTotal + privateTotal
                                    + mealTotal) - discountPrice)));
                        }
                    } else {
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal)));
                    }
                } else {
                    // Clearing the meal count and zeroing mealTotal keeps the label and the
                    // submitted meal fields consistent with "0".
                    Meal = "0";
                    edtMealCount.setText("");
                    edtMealTotal.setText("0.00");
                    mealTotal = 0;
                    if (isCompanycode) {
                        if (Company_type.equals("1")) {
                            discountPrice = courseTotal + shareTotal + privateTotal + mealTotal - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                        }
                        if (Company_type.equals("0")) {
                            discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100.0;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", ((courseTotal + shareTotal + privateTotal
                                    + mealTotal) - discountPrice)));
                        }

                    } else {

                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal)));

                    }
                }
            }
        });


        // Typing a count recomputes the shared-room total as 27 times the count (for example, 3
        // gives 81) and refreshes the payable label. A cleared field only zeroes shareTotal here
        // and leaves the label to afterTextChanged.
        edtSharedCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtSharedCount.getText().toString().trim().length() != 0) {

                    // The count is trimmed and parsed as an int, and the product is shown as a
                    // plain integer such as "81", not with two decimals.
                    int total = 27 * (Integer.parseInt(edtSharedCount.getText().toString().trim()));
                    edtSharedTotal.setText("" + total);
                    shareTotal = total;
                    if (isCompanycode) {
                        if (Company_type.equals("1")) {
                            discountPrice = courseTotal + shareTotal + privateTotal + mealTotal - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                        }
                        if (Company_type.equals("0")) {
                            discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", ((courseTotal + shareTotal + privateTotal
                                    + mealTotal) - discountPrice)));
                        }
                    } else {
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal)));
                    }
                } else {
                    shareTotal = 0;
                    edtSharedTotal.setText("0.00");

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, but acts only on an emptied field: it recomputes the
                // label with shareTotal at 0, which onTextChanged's empty branch does not do.
                if (edtSharedCount.getText().toString().trim().length() == 0) {

                    shareTotal = 0;
                    if (isCompanycode) {
                        if (Company_type.equals("1")) {
                            discountPrice = courseTotal + shareTotal + privateTotal + mealTotal - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                        }
                        if (Company_type.equals("0")) {
                            discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", ((courseTotal + shareTotal + privateTotal
                                    + mealTotal) - discountPrice)));
                        }
                    } else {
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal)));
                    }
                }

            }
        });


        // Mirror of the shared-room watcher, with 44 per room; for example, 2 rooms give 88 and
        // add 88 to the payable total.
        edtPrivateCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtPrivateCount.getText().toString().trim().length() != 0) {
                    int total = 44 * (Integer.parseInt(edtPrivateCount.getText().toString().trim()));
                    edtPrivateTotal.setText("" + total);
                    privateTotal = total;
                    if (isCompanycode) {
                        if (Company_type.equals("1")) {
                            discountPrice = courseTotal + shareTotal + privateTotal + mealTotal - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                        }
                        if (Company_type.equals("0")) {
                            discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", ((courseTotal + shareTotal + privateTotal
                                    + mealTotal) - discountPrice)));
                        }
                    } else {
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal)));
                    }
                } else {
                    privateTotal = 0;
                    edtPrivateTotal.setText("0.00");

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied private-room count recomputes the label with privateTotal at 0,
                // matching the shared-room watcher.
                if (edtPrivateCount.getText().toString().trim().length() == 0) {

                    privateTotal = 0;
                    if (isCompanycode) {
                        if (Company_type.equals("1")) {
                            discountPrice = courseTotal + shareTotal + privateTotal + mealTotal - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                        }
                        if (Company_type.equals("0")) {
                            discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", ((courseTotal + shareTotal + privateTotal
                                    + mealTotal) - discountPrice)));
                        }
                    } else {
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal)));
                    }
                }
            }
        });


        // Mirror of the room watchers, with 4.95 per meal; the product here is a double rather
        // than an int.
        edtMealCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtMealCount.getText().toString().trim().length() != 0) {
                    double total = 4.95 * (Integer.parseInt(edtMealCount.getText().toString().trim()));
                    // The meal total is written with Double's default string, not formatted to two
                    // decimals; for example, 2 meals show "9.9".
                    edtMealTotal.setText("" + total);
                    mealTotal = total;
                    if (isCompanycode) {
                        if (Company_type.equals("1")) {
                            discountPrice = courseTotal + shareTotal + privateTotal + mealTotal - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                        }
                        if (Company_type.equals("0")) {
                            discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", ((courseTotal + shareTotal + privateTotal
                                    + mealTotal) - discountPrice)));
                        }
                    } else {
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal)));
                    }
                } else {
                    mealTotal = 0;
                    edtMealTotal.setText("0.00");

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied meal count recomputes the label with mealTotal at 0, the same step
                // the room watchers take.
                if (edtMealCount.getText().toString().trim().length() == 0) {

                    mealTotal = 0;
                    if (isCompanycode) {
                        if (Company_type.equals("1")) {
                            discountPrice = courseTotal + shareTotal + privateTotal + mealTotal - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", courseTotal + shareTotal + privateTotal + mealTotal - Company_price));
                        }
                        if (Company_type.equals("0")) {
                            discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", ((courseTotal + shareTotal + privateTotal
                                    + mealTotal) - discountPrice)));
                        }

                    } else {

                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal)));

                    }


                }
            }
        });


        // One listener serves all three date labels: it stores the picked day in myCalendar and
        // lets updateLabel route it by DatePicker.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Sets the same minimum as showDatePicker on the picker that reported the choice,
                // one second before the current time.
                view.setMinDate(System.currentTimeMillis() - 1000);
                updateLabel();
            }
        };

        // Each label click records its target before opening the picker, because the shared
        // listener cannot tell which label opened it.
        txtCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker = "0";
                showDatePicker(date);
            }
        });


        txtCalendarDate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker = "1";
                showDatePicker(date);
            }
        });

        txtCalendarDate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker = "2";
                showDatePicker(date);
            }
        });


        // Submit only validates and starts the payment; the booking itself is sent later from
        // onPaymentSuccess.
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValidation();
            }
        });

        // Sends the code only when the field has text and Course has moved off its initial "Select
        // Courses" value, which happens once the spinner reports a selection. Otherwise the tap
        // does nothing, with no message shown.
        txtApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtCode.getText().toString().trim().length() != 0) {
                    if (!Course.equals("Select Courses")) {
                        if (isOnline(PersonCoursesActivity.this)) {
                            callCompanycodeAPI();
                        } else {
                            Toast.makeText(PersonCoursesActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();

                        }
                    }
                }
            }
        });


        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Binds dateList to spinnerDate using the platform's plain spinner item and dropdown layouts.
     */
    public void setData() {
        dateAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, dateList);
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDate.setAdapter(dateAdapter);
    }

    /**
     * Opens a picker on myCalendar's date, for the field that DatePicker names; days before today
     * cannot be picked.
     */
    private void showDatePicker(DatePickerDialog.OnDateSetListener listener) {
        DatePickerDialog picker = new DatePickerDialog(PersonCoursesActivity.this, listener, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // Subtracting one second keeps the current moment just after the minimum, so today itself
        // stays selectable.
        picker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        picker.show();
    }

    /**
     * Writes myCalendar as a two-digit day, two-digit month and four-digit year separated by
     * hyphens, using US locale digits. An empty DatePicker, or any value other than "0", "1" or
     * "2", leaves every label unchanged.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        if (!DatePicker.isEmpty()) {
            if (DatePicker.equals("0")) {
                txtCalendar.setText(sdf.format(myCalendar.getTime()));
            } else if (DatePicker.equals("1")) {
                txtCalendarDate1.setText(sdf.format(myCalendar.getTime()));
            } else if (DatePicker.equals("2")) {
                txtCalendarDate2.setText(sdf.format(myCalendar.getTime()));
            }

        }
    }

    /**
     * Checks fields in a fixed order and stops at the first gap with a toast naming it; last name,
     * extras and refresher dates are not checked. When everything passes and the device is online,
     * it starts the payment for the amount on the payable label.
     */
    public void checkValidation() {
        if (edtFirstName.getText().toString().trim().length() == 0) {
            Toast.makeText(PersonCoursesActivity.this, "Please Enter First Name", Toast.LENGTH_SHORT).show();
            return;
        }

        else if (edtPhoneNumber.getText().toString().trim().length() == 0) {
            Toast.makeText(PersonCoursesActivity.this, "Please Enter Phone Number", Toast.LENGTH_SHORT).show();
            return;
        } else if (edtEmail.getText().toString().trim().length() == 0) {
            Toast.makeText(PersonCoursesActivity.this, "Please Enter Email Address", Toast.LENGTH_SHORT).show();
            return;
        } else if (isEmailValid(edtEmail.getText().toString().trim()) != true) {
            Toast.makeText(PersonCoursesActivity.this, "Please Enter Proper Email Address", Toast.LENGTH_SHORT).show();
            return;
        } else if (Course.trim().equals("0")) {
            Toast.makeText(PersonCoursesActivity.this, "Please Select Course", Toast.LENGTH_SHORT).show();
            return;
        } else if (UpcomingExam.trim().length() == 0) {
            Toast.makeText(PersonCoursesActivity.this, "Please Select Upcoming Exam", Toast.LENGTH_SHORT).show();
            return;
        } else if ((UpcomingExam.trim().equals("Yes")) && (txtCalendar.getText().toString().trim().equals("mm-dd-yyyy"))) {
            Toast.makeText(PersonCoursesActivity.this, "Please Select Date for Upcoming Exam", Toast.LENGTH_SHORT).show();
            return;
        } else if (Exam.trim().length() == 0) {
            Toast.makeText(PersonCoursesActivity.this, "Please Select Plab Exam", Toast.LENGTH_SHORT).show();
            return;
        } else if (!checkbox.isChecked()) {
            Toast.makeText(PersonCoursesActivity.this, "Please Check Terms of Use", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Worked example: a label reading "Total Payable £114.30" passes 11430.0 to the
            // payment flow, together with the shared progress dialog and this activity as the
            // listener.
            if (isOnline(PersonCoursesActivity.this)) {
                // The payer email comes from saved preferences under "Email", not from the form's
                // email field.
                String email = Prefs.getString("Email", "");
                // Three descriptive strings are passed with the payment: platform, category and
                // product name.
                ArrayList<String> details = new ArrayList<>();
                details.add("Android");
                details.add("Training Centre");
                details.add("Book in Person Course");
                // substring(15) strips the "Total Payable £" prefix; the amount is passed in pence,
                // and a decimal comma from the device's number format is read as a point
                VivaWalletPayment.initPaymentFlow(getSupportFragmentManager(), (Double.parseDouble(txtTotalPayable.getText().toString().substring(15).replace(',', '.')) * 100), email, details, dialog, this);
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();

            }
        }


    }

    /**
     * Posts the saved user id to get_in_person_courses. On a true status it adds a header entry,
     * then one spinner label, one price and one model per course. If the status is false, the
     * result key is missing or parsing fails before the header is added, the lists stay empty,
     * which leads to the "No Courses available" dialog.
     */
    void callCourseAPI() {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", Prefs.getString("UserId", ""));
        new JSONHelper(PersonCoursesActivity.this, AppConstants.BASE_URL + "get_in_person_courses", map, new OnAsyncLoader() {
            @Override
            public void onResult(String result) throws JSONException {
                try {
                    Log.i("XXX", "onResult: " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("result")) {
                        if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                            if (jsonObject.has("result")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                bookList = new ArrayList<PersonCourseModel>();
                                // The header pair keeps categories and priceList one entry ahead
                                // of bookList, which the spinner listener's position arithmetic
                                // relies on.
                                categories.add("Select Courses");
                                priceList.add("0.00");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                    // Each course gets a fresh model, so bookList entries are
                                    // separate objects; the field model ends up pointing at the
                                    // last one.
                                    model = new PersonCourseModel();
                                    if (jsonObject1.has("id")) {
                                        model.setId(jsonObject1.getString("id"));
                                    }
                                    if (jsonObject1.has("course_name")) {
                                        model.setCourse_name(jsonObject1.getString("course_name"));
                                    }

                                    if (jsonObject1.has("start_date")) {
                                        model.setStart_date(jsonObject1.getString("start_date"));
                                    }

                                    if (jsonObject1.has("end_date")) {
                                        model.setEnd_date(jsonObject1.getString("end_date"));
                                    }

                                    if (jsonObject1.has("time")) {
                                        model.setTime(jsonObject1.getString("time"));
                                    }


                                    if (jsonObject1.has("price")) {
                                        model.setPrice(jsonObject1.getString("price"));
                                    }

                                    // center_location is read from the top-level response, not the
                                    // course item, so every model gets the same address and the
                                    // address label is set to that value once per course.
                                    if (jsonObject.has("center_location")) {
                                        model.setAddress(jsonObject.getString("center_location"));
                                        address.setText(model.getAddress());
                                    }

                                    bookList.add(model);
                                    // The price is kept as the raw server string; the spinner
                                    // listener later parses it with Double.parseDouble when its
                                    // row is chosen.
                                    priceList.add("" + bookList.get(i).getPrice());
                                    // Spinner text is the course name followed by its start and
                                    // end dates in brackets, joined by " - ".
                                    categories.add(bookList.get(i).getCourse_name() + "(" + bookList.get(i).getStart_date() + " - " + bookList.get(i).getEnd_date() + ")");

                                }


                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is built after the try block, so it is set even when parsing failed,
                // in which case it holds whatever entries were added before the failure.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(PersonCoursesActivity.this, android.R.layout.simple_spinner_item, categories);
                // Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // attaching data adapter to spinner
                spinner.setAdapter(dataAdapter);
                // Having only the header, or nothing, means there is no course to book; OK closes
                // the screen.
                if (categories.size() <= 1) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(PersonCoursesActivity.this);
                    alertDialog.setMessage("No Courses available");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    alertDialog.show();
                }

            }

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onStop() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the trimmed code to get_company_code. On a true status the code is locked in: the
     * field is disabled, the button reads Applied and stops taking clicks, and the discount is
     * applied to the current total. On a false status the server message is shown and nothing
     * changes.
     */
    void callCompanycodeAPI() {
        HashMap<String, String> map = new HashMap<>();
        map.put("company_code", "" + edtCode.getText().toString().trim());
        new JSONHelper(PersonCoursesActivity.this, AppConstants.BASE_URL + "get_company_code", map, new OnAsyncLoader() {
            @Override
            public void onResult(String result) throws JSONException {
                try {
                    Log.i("XXX", "onResult: " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                        edtCode.setEnabled(false);
                        txtApply.setText("Applied");
                        txtApply.setClickable(false);
                        isCompanycode = true;
                        // company_price and company_type are read with get().toString(), so
                        // numeric and string JSON values both work; a missing key throws
                        // JSONException, which is caught below and shown as a toast.
                        Company_price = Double.parseDouble(jsonObject.get("company_price").toString());
                        Company_type = jsonObject.get("company_type").toString();
                        Log.v("XXX", "cp " + Company_price);
                        // type "1": fixed amount off the total; type "0": percentage off the total
                        if (Company_type.equals("1")) {
                            // Example: a current total of 127 with Company_price 20 leaves
                            // discountPrice at 107 and shows 107.00.
                            discountPrice = courseTotal + shareTotal + privateTotal + mealTotal - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", ((courseTotal + shareTotal + privateTotal
                                    + mealTotal) - Company_price)));
                            Log.v("XXX", "dp " + discountPrice);
                        }
                        // Example: a current total of 127 with Company_price 10 makes
                        // discountPrice 12.7 and shows 114.30.
                        if (Company_type.equals("0")) {
                            discountPrice = (((courseTotal + shareTotal + privateTotal
                                    + mealTotal) * Company_price) / 100);
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", ((courseTotal + shareTotal + privateTotal
                                    + mealTotal) - discountPrice)));
                        }
                    } else {
                        Toast.makeText(PersonCoursesActivity.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PersonCoursesActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onStop() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the booking form from the current screen state and posts it to
     * submit_in_person_course. Extras left unchosen or set to No send empty quantity and total
     * strings. A true status stores the returned order_id and moves on to CoursePaymentAPI;
     * otherwise the server message is shown.
     */
    void SubmitCourseAPI() {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", "" + Prefs.getString("UserId", ""));
        map.put("in_person_courses_id", Course);
        map.put("first_name", "" + edtFirstName.getText().toString().trim());
        map.put("last_name", "" + edtLastName.getText().toString().trim());
        map.put("phone", "" + edtPhoneNumber.getText().toString().trim());
        map.put("email", "" + edtEmail.getText().toString().trim());
        map.put("upcoming_exam", "" + UpcomingExam);
        if (UpcomingExam.equals("Yes")) {
            // The exam date goes out in the label's day-month-year text, and is sent empty when no
            // upcoming exam was chosen.
            map.put("exam_date", "" + txtCalendar.getText().toString().trim());
        } else {
            map.put("exam_date", "");
        }

        map.put("exam_before", "" + Exam);
        // Shared, Private and Meal are sent as "1" or "0", or as an empty string if the radio
        // group was never touched.
        map.put("accomodation", "" + Shared);

        if (Shared.equals("1")) {
            map.put("accomodation_qty", "" + edtSharedCount.getText().toString().trim());
            // Quantities and totals are sent as the field text, so their format follows the
            // watchers; for example, a meal total may read "9.9" while a room total reads "27.00"
            // or "81".
            map.put("total_accomodation", "" + edtSharedTotal.getText().toString().trim());
        } else {
            map.put("accomodation_qty", "");
            map.put("total_accomodation", "");
        }

        map.put("private_accomodation", "" + Private);
        if (Private.equals("1")) {
            map.put("private_accomodation_qty", "" + edtPrivateCount.getText().toString().trim());
            map.put("total_private_accomodation", "" + edtPrivateTotal.getText().toString().trim());
        } else {
            map.put("private_accomodation_qty", "");
            map.put("total_private_accomodation", "");
        }


        map.put("meals", "" + Meal);
        if (Meal.equals("1")) {
            map.put("meals_qty", "" + edtMealCount.getText().toString().trim());
            map.put("total_meals", "" + edtMealTotal.getText().toString().trim());
        } else {
            map.put("meals_qty", "");
            map.put("total_meals", "");
        }


        // price is the course fee alone, written as a double such as "100.0"; final_total below
        // carries the discounted amount from the label.
        map.put("price", "" + courseTotal);

        // The company fields follow the code field's text. Company_price and Company_type stay at
        // 0 and empty until callCompanycodeAPI succeeds.
        if (edtCode.getText().toString().trim().length() != 0) {
            map.put("company_code", "" + edtCode.getText().toString().trim());
            map.put("company_price", "" + Company_price);
            map.put("company_type", "" + Company_type);
        } else {
            map.put("company_code", "");
            map.put("company_price", "");
            map.put("company_type", "");
        }
        // Uses the same 15-character prefix strip as checkValidation, and turns a decimal comma
        // into a point, so "114,30" is sent as "114.30".
        map.put("final_total", "" + txtTotalPayable.getText().toString().substring(15).replace(',', '.'));

        // Refresher dates are sent only while the step-two section is visible; otherwise both are
        // sent empty.
        if (txtStep2.getVisibility() == View.VISIBLE) {
            map.put("refresher_date_one", "" + txtCalendarDate1.getText().toString().trim());
            map.put("refresher_date_two", "" + txtCalendarDate2.getText().toString().trim());
        } else {
            map.put("refresher_date_one", "");
            map.put("refresher_date_two", "");
        }

        new JSONHelper(PersonCoursesActivity.this, AppConstants.BASE_URL + "submit_in_person_course", map, new OnAsyncLoader() {
            @Override
            public void onResult(String result) throws JSONException {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Log.e("submit in person course", result);
                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                        // getString throws if order_id is absent; that lands in the catch and
                        // shows the exception message, and no payment record is posted.
                        Log.v("XX", "order_id: " + jsonObject.getString("order_id"));
                        order_id = "" + jsonObject.getString("order_id");
                        if (isOnline(PersonCoursesActivity.this)) {
                            CoursePaymentAPI();
                        } else {
                            Toast.makeText(PersonCoursesActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        Toast.makeText(PersonCoursesActivity.this, "" + jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PersonCoursesActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onStop() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the user id and the order_id saved by SubmitCourseAPI to in_person_course_payment. On
     * a true status it shows the server message and closes the screen; otherwise it shows the
     * message and stays open.
     */
    void CoursePaymentAPI() {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", "" + Prefs.getString("UserId", ""));
        map.put("order_id", order_id);


        new JSONHelper(PersonCoursesActivity.this, AppConstants.BASE_URL + "in_person_course_payment", map, new OnAsyncLoader() {
            @Override
            public void onResult(String result) throws JSONException {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                        Toast.makeText(PersonCoursesActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(PersonCoursesActivity.this, "" + jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PersonCoursesActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onStop() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Called by the payment flow once the card payment succeeds, and the only caller of
     * SubmitCourseAPI; offline at that moment, the booking is not sent.
     */
    @Override
    public void onPaymentSuccess() {
        Log.e("payment success", "success");
        if (isOnline(PersonCoursesActivity.this)) {
            SubmitCourseAPI();
        } else {
            Toast.makeText(PersonCoursesActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();

        }
    }

    public static boolean isEmailValid(String email) {
        return Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$",
                Pattern.CASE_INSENSITIVE).matcher(email).matches();
    }

}
