/*
 * Shows the security question the user chose earlier and checks the typed answer so they can get
 * back in without the password. Globals.database stores the chosen question as an index string
 * into the list built here, with "-1" meaning none was chosen; MainActivity.onCreate creates
 * Globals.database, and this screen needs it to exist. The next button is enabled only while the
 * input holds non-blank text. A case-insensitive match goes to password setup when no password is
 * stored, or to the home screen otherwise; a mismatch shows an error alert.
 */
package com.cyrovio.AppProtection.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyrovio.AppProtection.R;
import com.cyrovio.AppProtection.data.Globals;
import com.cyrovio.AppProtection.lib.alert.AlertHelper;

import java.util.ArrayList;
import java.util.List;

public class Forgot_Activity extends AppCompatActivity {
    TextView questionView;
    /**
     * Only the index is stored, so this list must keep the same order as the one in
     * Question_Activity; for example, a stored "5" shows "What is your favorite color?".
     */
    List<String> questions = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        toolbar.setTitle("Question Answer");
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
        questionView = findViewById(R.id.txt_version);
        // With "-1" stored, no question was saved, and the view keeps the text from the layout.
        if(Globals.database.getQuestionNo().compareToIgnoreCase("-1")!=0){
            questionView.setText(questions.get(Integer.parseInt(Globals.database.getQuestionNo())));
        }

        EditText editText = findViewById(R.id.input_email);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming keeps the button disabled for input that is only spaces; the button is
                // dimmed to 0.7 alpha while disabled.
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
                // The comparison ignores case, and both sides are trimmed: Question_Activity trims
                // the answer when it saves it. So a stored "Rex" matches a typed " rex ".
                if(Globals.database.getAnswer().compareToIgnoreCase(((EditText) findViewById(R.id.input_email)).getText().toString().trim())==0){
                    // An empty stored password means no lock has been set yet, so the user is sent
                    // to create one.
                    if(Globals.database.getPassword().trim().length()<=0)
                        startActivity(new Intent(Forgot_Activity.this,Password_change_Activity.class));
                    else
                        startActivity(new Intent(Forgot_Activity.this,MainActivity.class));
                    // Finishing removes this screen, so back from the next screen does not return
                    // to the question.
                    finish();

                }
                else {
                    AlertHelper.createErrorAlert(Forgot_Activity.this,"Wrong Answer").show();
                }

            }
        });
    }
}
