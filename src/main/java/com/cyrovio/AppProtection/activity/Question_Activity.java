/*
 * Lets the user choose a security question from a spinner and save an answer for recovering
 * access. The choice is stored in Globals.database as the question's position, written as a
 * string, together with the trimmed answer; Forgot_Activity reads both back by index. An existing
 * question and answer are prefilled. The next button is usable only with a non-blank answer. After
 * saving, it goes to password setup if no password is stored yet, or to the home screen otherwise.
 */
package com.cyrovio.AppProtection.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.cyrovio.AppProtection.R;
import com.cyrovio.AppProtection.data.Globals;

import java.util.ArrayList;
import java.util.List;

public class Question_Activity extends AppCompatActivity {
    AppCompatSpinner questionSpinner;
    /**
     * This list has to keep the same order as the one in Forgot_Activity, because only the
     * position is saved.
     */
    List<String> questions = new ArrayList<>();
    public void setupSpinner() {
        questionSpinner = findViewById(R.id.spinnerquestion);
        // Create an ArrayAdapter using the question list and a default list item layout
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, questions) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                // Both the dropdown rows and the closed spinner use 13sp text; the closed spinner
                // is also drawn white.
                v.setTextSize(13f);
                return v;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTextSize(13f);
                v.setTextColor(Color.WHITE);
                return v;
            }

        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        questionSpinner.setAdapter(adapter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Forgot Password");
        setSupportActionBar(toolbar);
        questions.add("What was your childhood nickname?");
        questions.add("What is the name of your childhood bestfriend?");
        questions.add("What is your oldest sibling's middle name?");
        questions.add("What is the name of your first animal?");
        questions.add("In what city or town was your first job?");
        questions.add("What is your favorite color?");
        questions.add("What is your favorite animal?");
        questions.add("What is your favorite teacher?");
        questions.add("What is your favorite movie?");
        questions.add("What is your hometown?");
        questions.add("What is your favorite bestfriend?");
        questions.add("What is your computer password?");
        questions.add("What is your phone number?");
        questions.add("What is your nickname?");
        questions.add("What is your favorite android game?");
        // The adapter is built after the list is filled, so the stored position below matches a
        // real item.
        setupSpinner();
        // "-1" means no question has been saved yet, so the spinner stays on its first item and
        // the answer stays empty.
        if(Globals.database.getQuestionNo().compareToIgnoreCase("-1")!=0){
            questionSpinner.setSelection(Integer.parseInt(Globals.database.getQuestionNo()));
            EditText editText = findViewById(R.id.input_email);
            // The text watcher is attached after this prefill, so the prefill does not run the
            // watcher's enable and dim logic.
            editText.setText(Globals.database.getAnswer());
        }
        ((EditText) findViewById(R.id.input_email)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int textLength = s.toString().trim().length();
                findViewById(R.id.btn_next).setEnabled(textLength>0);
                findViewById(R.id.btn_next).setAlpha(textLength>0?1.f:0.7f);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is stored as a decimal string: choosing the third question stores
                // "2", which Forgot_Activity parses back to index 2.
                Globals.database.setQuestionNo(""+questionSpinner.getSelectedItemPosition());
                Globals.database.setAnswer(((EditText) findViewById(R.id.input_email)).getText().toString().trim());
                // An empty stored password means no lock exists yet, so setup comes next;
                // otherwise the user returns home.
                if(Globals.database.getPassword().trim().length()<=0)
                    startActivity(new Intent(Question_Activity.this,Password_change_Activity.class));
                else
                    startActivity(new Intent(Question_Activity.this,MainActivity.class));
                // Finishing keeps back from reopening the question screen.
                finish();

            }
        });
    }
}
