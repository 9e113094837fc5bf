/*
 * A six-digit PIN screen with an on-screen keypad that does one of two jobs, chosen by the "from"
 * intent extra: it sets a new password from two matching entries, or it checks one entry against
 * the stored password. onCreate loads the layout, calls init to bind the views and read "from",
 * starts a banner ad, and then wires each key to inputPassword with a key string. inputPassword
 * edits myPassword, calls changePasswordColor to repaint the six boxes, and acts on the sixth
 * digit. That action goes through MainActivity.dbComm. On success the activity sets RESULT_OK and
 * finishes; pressing back does not close it.
 */
package org.lorbetro.pushdiary;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Holds all entry state in instance fields, so each new instance of the screen starts with an
 * empty entry and no first round.
 */
public class Password extends AppCompatActivity {
    /******************VAR*********************/
    String myPassword = "";             //입력한 비밀번호를 저장하고 있는 문자열
    String from = "";   // PushSetting : PushSetting에서 이 클래스를 사용한경우 (비밀번호 설정)    MainActivity : MainActivity에서 이 클래스를 사용한경우 (비밀번호 확인)

    /**
     * An empty string marks that no first round has been completed yet; inputPassword tests for ""
     * to pick between first and second entry, and it resets this to "" after a mismatch.
     */
    String firstInput = "";     //맨처음 입력한 비밀번호
    /**
     * Filled only for the comparison with firstInput, and cleared along with it.
     */
    String secondInput = "";    //두번째 입력한 비밀번호

    /*****************Screen*********************/
    TextView textView_password1;
    /**
     * Six display boxes, one per digit; only changePasswordColor changes their look, and the
     * number filled always matches the length of myPassword after each key press.
     */
    TextView textView_password2;
    TextView textView_password3;
    TextView textView_password4;
    TextView textView_password5;
    TextView textView_password6;
    /**
     * Digit keys; each click passes its own digit as a one-character string to inputPassword.
     */
    TextView textView_1;
    TextView textView_2;
    TextView textView_3;
    TextView textView_4;
    TextView textView_5;
    TextView textView_6;
    TextView textView_7;
    TextView textView_8;
    TextView textView_9;
    TextView textView_0;
    /**
     * modify removes the last digit, while clear empties the whole entry.
     */
    TextView textView_modify;
    TextView textView_clear;

    /******************for Ads**********************/
    private AdView mAdView;

    /**
     * Shows a toast instead of calling super, so the back key never closes this screen; leaving
     * through finish requires a successful set or check.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(getApplicationContext(), "Can't go back", Toast.LENGTH_LONG).show();   //뒤로가기 버튼을 누를 수 없음
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before init, because init looks up every view in this layout,
        // and the lookups would find nothing without it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

        // Runs before any listener is attached, since the key fields stay null until init assigns
        // them.
        init(); //화면 설정

        //Adview
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        // The ad view comes from the same layout; its loading runs apart from password entry.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Both callbacks only write to the log, so a failed ad load has no effect on the keypad.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                //ads 로딩
                Log.d("seb-ads", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                //ads 로딩 실패
                Log.d("seb-ads", "onAdFailedToLoad " + errorCode);
            }
        });

        //0키보드를 누르면 inputPassword를 이용해서 0을 전달한다. 아래 1~0까지 같다.
        textView_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press plays the scale animation on the pressed key before the entry
                // changes; every key below follows the same two steps.
                view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale));
                inputPassword("1");
            }
        });
        textView_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale));
                inputPassword("2");
            }
        });
        textView_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale));
                inputPassword("3");
            }
        });
        textView_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale));
                inputPassword("4");
            }
        });
        textView_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale));
                inputPassword("5");
            }
        });
        textView_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale));
                inputPassword("6");
            }
        });
        textView_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale));
                inputPassword("7");
            }
        });
        textView_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale));
                inputPassword("8");
            }
        });
        textView_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale));
                inputPassword("9");
            }
        });
        textView_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale));
                inputPassword("0");
            }
        });

        //지우기 버튼, 전부 삭제버튼
        textView_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale));
                // The strings "modify" and "clear" are commands, not digits; inputPassword
                // compares against these exact words before it treats a key as a digit, so the two
                // spellings must stay in step.
                inputPassword("modify");    //지우기 버튼 -> 맨 오른쪽의 글자 지움
            }
        });
        textView_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale));
                inputPassword("clear");     //전부 삭제버튼 -> 지금까지 입력한 문장을 다 지움
            }
        });




    }

    //Init
    public void init(){
        // Resets the entry state at the start, so the first key press always begins a fresh entry.
        myPassword = "";
        from = "";
        firstInput = "";
        secondInput = "";

        textView_password1 = findViewById(R.id.textView_password1);
        textView_password2 = findViewById(R.id.textView_password2);
        textView_password3 = findViewById(R.id.textView_password3);
        textView_password4 = findViewById(R.id.textView_password4);
        textView_password5 = findViewById(R.id.textView_password5);
        textView_password6 = findViewById(R.id.textView_password6);

        textView_1 = findViewById(R.id.textView_1);
        textView_2 = findViewById(R.id.textView_2);
        textView_3 = findViewById(R.id.textView_3);
        textView_4 = findViewById(R.id.textView_4);
        textView_5 = findViewById(R.id.textView_5);
        textView_6 = findViewById(R.id.textView_6);
        textView_7 = findViewById(R.id.textView_7);
        textView_8 = findViewById(R.id.textView_8);
        textView_9 = findViewById(R.id.textView_9);
        textView_0 = findViewById(R.id.textView_0);
        textView_modify = findViewById(R.id.textView_modify);
        textView_clear = findViewById(R.id.textView_clear);

        //from => PushSetting or MainActivity
        from = getIntent().getExtras().getString("from");

        // Paints all six boxes as empty to match the empty myPassword.
        changePasswordColor(0);

        // Prompts for the first entry in both modes; in PushSetting mode a second prompt follows
        // after six digits.
        Toast.makeText(getApplicationContext(), "Please enter a password", Toast.LENGTH_LONG).show();
    }

    //비밀번호 문자열에 변화를 주는 함수
    public void inputPassword(String key){
        if(key.equals("modify")){     //지우기 버튼 선택 (제일 오른쪽의 글자 지우기)
            // With one digit left, deleting it empties the entry; with none left, neither branch
            // runs and the press does nothing.
            if(myPassword.length() != 0 && myPassword.length() == 1){
                myPassword = "";
                changePasswordColor(0);
            }
            else if(myPassword.length() != 0){
                // Drops only the last digit; for example "1234" becomes "123", and boxes 1 to 3
                // stay filled while box 4 turns empty.
                myPassword = myPassword.substring(0, myPassword.length()-1);
                changePasswordColor(myPassword.length());
            }
        }
        else if(key.equals("clear")){   //전부 삭제버튼 선택
            myPassword = "";    //입력한것 전부 지우기
            changePasswordColor(0);
        }
        else {  //1~0 선택
            // Digits after the sixth are ignored, so the entry never grows past six characters.
            if(myPassword.length() < 6) {   //최대 6개 까지 누를 수 있음 (6개 까지 비밀번호 생성 가능)
                myPassword = myPassword + key;    //비밀번호 제일 오른쪽에 비밀번호를 하나 추가
                changePasswordColor(myPassword.length());   //패스워드 문자열의 길이가 변화 => 색상 다시 설정해야함
            }
            // This is a separate if, not an else, so it runs in the same call that appended the
            // sixth digit; for example "12345" plus "6" gives length 6 and goes straight to the
            // set or check.
            if(myPassword.length() == 6){   //6개 꽉찼을때 (패스워드가 다찼을때)
                //PushSetting에서 사용할때
                if(from.equals("PushSetting")){
                    // First round: keep the six digits and ask for them again, without saving
                    // anything yet.
                    if(firstInput.equals("")){  //firstInput이 아직 비어있음 (첫번째 입력)
                        firstInput = myPassword;    //첫번째 입력받은 것 저장
                        secondInput = "";
                        // The entry is emptied so the second round starts at zero digits and can
                        // again reach six.
                        myPassword = "";    //문자열 비우기
                        // This call runs in the same click as the paint for six digits, so the
                        // boxes go back to empty before the handler returns.
                        changePasswordColor(0);     //색 원상태로 돌리기

                        Toast.makeText(getApplicationContext(), "Please enter your password again", Toast.LENGTH_LONG).show(); // 재입력 요청
                    }
                    else{   //firstInput이 설정되어있고, 이건 2번째 입력이다.
                        // Second round: myPassword still holds the six digits just entered, and
                        // they are compared with the first round as whole strings.
                        secondInput = myPassword;   //myPassword에는 아까 사용자가 입력한 문자열 저장되어 있다.
                        if(firstInput.equals(secondInput)){ //첫번째 입력값과 두번째 입력값이 동일함
                            // Only a matching pair reaches storage, through the shared
                            // MainActivity.dbComm object.
                            MainActivity.dbComm.setPassword(1, myPassword); //비밀번호 설정
                            Toast.makeText(getApplicationContext(), "Password is set successfully", Toast.LENGTH_LONG).show();  //비밀번호 설정 완료

                            // The result is set before finish, so the activity that opened this
                            // screen receives RESULT_OK.
                            setResult(RESULT_OK);
                            finish();   //나가기
                        }
                        else {  //첫번째 입력값과 두번째 입력값이 다름
                            Toast.makeText(getApplicationContext(), "Password input values do not match. Please enter again", Toast.LENGTH_LONG).show();    //비밀번호 재입력 요청

                            // A mismatch discards the first round too, so the user must enter the
                            // new password twice more, not just repeat the second entry.
                            firstInput = "";    //둘다 비워주기
                            secondInput = "";
                            myPassword = "";
                            changePasswordColor(0); //색도 비워주기
                        }
                    }
                }
                //MainActivity에서 사용할때
                else if(from.equals("MainActivity")){
                    // A return of 0 counts as a wrong password, and any other value counts as a
                    // match.
                    if(MainActivity.dbComm.checkPassword(myPassword) == 0){     //비밀번호 불일치
                        // A wrong entry only clears the boxes for another try; the code keeps no
                        // count of attempts.
                        myPassword = "";
                        changePasswordColor(0);

                        Toast.makeText(getApplicationContext(), "The password is incorrect. Please enter again", Toast.LENGTH_LONG).show(); //재입력 요청
                    }
                    else{   //비밀번호 일치
                        Toast.makeText(getApplicationContext(), "Password authentication completed successfully", Toast.LENGTH_LONG).show(); //비밀번호 인증 완료

                        // Reports success to the caller before closing; this is the only way out
                        // of check mode, since back is blocked.
                        setResult(RESULT_OK);
                        finish();   //MainActivity로 이동 (나가기)
                    }
                }
            }
        }
    }

    //myPassword문자열 변화에 따른 색 변화를 주는 함수
    public void changePasswordColor(int count){
        //암호 입력 문장 이미지 설정, 색상 설정
        switch (count){
            // The argument is the number of digits entered, 0 to 6. The first count boxes get white
            // text and the pw_after_downline background, and the rest get grey text and
            // pw_before_downline. For example, count = 3 fills boxes 1 to 3 and leaves 4 to 6 empty. A
            // value outside 0 to 6 matches no case and leaves the boxes unchanged.
            case 0:   //아직 아무것도 입력하지 않은 상태
                // 0xff555555, ARGB with full alpha, is grey for an empty box, and Color.WHITE is
                // for a filled one.
                textView_password1.setTextColor(0xff555555);
                textView_password2.setTextColor(0xff555555);
                textView_password3.setTextColor(0xff555555);
                textView_password4.setTextColor(0xff555555);
                textView_password5.setTextColor(0xff555555);
                textView_password6.setTextColor(0xff555555);

                // View.setBackground needs API level 16 (JELLY_BEAN); below that, only the text
                // colour changes and the underline drawables are not swapped.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Each call loads the drawable from resources again rather than reusing one
                    // instance across boxes.
                    textView_password1.setBackground(getResources().getDrawable(R.drawable.pw_before_downline));
                    textView_password2.setBackground(getResources().getDrawable(R.drawable.pw_before_downline));
                    textView_password3.setBackground(getResources().getDrawable(R.drawable.pw_before_downline));
                    textView_password4.setBackground(getResources().getDrawable(R.drawable.pw_before_downline));
                    textView_password5.setBackground(getResources().getDrawable(R.drawable.pw_before_downline));
                    textView_password6.setBackground(getResources().getDrawable(R.drawable.pw_before_downline));
                }
                break;
            // One digit: only box 1 is marked filled, and boxes 2 to 6 are reset, which also
            // undoes a fill left from a longer entry after a delete.
            case 1:   //1개 입력
                textView_password1.setTextColor(Color.WHITE);
                textView_password2.setTextColor(0xff555555);
                textView_password3.setTextColor(0xff555555);
                textView_password4.setTextColor(0xff555555);
                textView_password5.setTextColor(0xff555555);
                textView_password6.setTextColor(0xff555555);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    textView_password1.setBackground(getResources().getDrawable(R.drawable.pw_after_downline));
                    textView_password2.setBackground(getResources().getDrawable(R.drawable.pw_before_downline));
                    textView_password3.setBackground(getResources().getDrawable(R.drawable.pw_before_downline));
                    textView_password4.setBackground(getResources().getDrawable(R.drawable.pw_before_downline));
                    textView_password5.setBackground(getResources().getDrawable(R.drawable.pw_before_downline));
                    textView_password6.setBackground(getResources().getDrawable(R.drawable.pw_before_downline));
                }
                break;
            // The same pattern with two filled boxes; each case sets all six boxes, so the result
            // never depends on the earlier state.
            case 2:   //2개 입력
                textView_password1.setTextColor(Color.WHITE);
                textView_password2.setTextColor(Color.WHITE);
                textView_password3.setTextColor(0xff555555);
                textView_password4.setTextColor(0xff555555);
                textView_password5.setTextColor(0xff555555);
                textView_password6.setTextColor(0xff555555);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    textView_password1.setBackground(getResources().getDrawable(R.drawable.pw_after_downline));
                    textView_password2.setBackground(getResources().getDrawable(R.drawable.pw_after_downline));
                    textView_password3.setBackground(getResources().getDrawable(R.drawable.pw_before_downline));
                    textView_password4.setBackground(getResources().getDrawable(R.drawable.pw_before_downline));
                    textView_password5.setBackground(getResources().getDrawable(R.drawable.pw_before_downline));
                    textView_password6.setBackground(getResources().getDrawable(R.drawable.pw_before_downline));
                }
                break;
            case 3:   //3개 입력
                textView_password1.setTextColor(Color.WHITE);
                textView_password2.setTextColor(Color.WHITE);
                textView_password3.setTextColor(Color.WHITE);
                textView_password4.setTextColor(0xff555555);
                textView_password5.setTextColor(0xff555555);
                textView_password6.setTextColor(0xff555555);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    textView_password1.setBackground(getResources().getDrawable(R.drawable.pw_after_downline));
                    textView_password2.setBackground(getResources().getDrawable(R.drawable.pw_after_downline));
                    textView_password3.setBackground(getResources().getDrawable(R.drawable.pw_after_downline));
                    textView_password4.setBackground(getResources().getDrawable(R.drawable.pw_before_downline));
                    textView_password5.setBackground(getResources().getDrawable(R.drawable.pw_before_downline));
                    textView_password6.setBackground(getResources().getDrawable(R.drawable.pw_before_downline));
                }
                break;
            // Four filled: reached by a fourth digit or by deleting from five.
            case 4:   //4개 입력
                textView_password1.setTextColor(Color.WHITE);
                textView_password2.setTextColor(Color.WHITE);
                textView_password3.setTextColor(Color.WHITE);
                textView_password4.setTextColor(Color.WHITE);
                textView_password5.setTextColor(0xff555555);
                textView_password6.setTextColor(0xff555555);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    textView_password1.setBackground(getResources().getDrawable(R.drawable.pw_after_downline));
                    textView_password2.setBackground(getResources().getDrawable(R.drawable.pw_after_downline));
                    textView_password3.setBackground(getResources().getDrawable(R.drawable.pw_after_downline));
                    textView_password4.setBackground(getResources().getDrawable(R.drawable.pw_after_downline));
                    textView_password5.setBackground(getResources().getDrawable(R.drawable.pw_before_downline));
                    textView_password6.setBackground(getResources().getDrawable(R.drawable.pw_before_downline));
                }
                break;
            case 5:   //5개 입력
                textView_password1.setTextColor(Color.WHITE);
                textView_password2.setTextColor(Color.WHITE);
                textView_password3.setTextColor(Color.WHITE);
                textView_password4.setTextColor(Color.WHITE);
                textView_password5.setTextColor(Color.WHITE);
                textView_password6.setTextColor(0xff555555);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    textView_password1.setBackground(getResources().getDrawable(R.drawable.pw_after_downline));
                    textView_password2.setBackground(getResources().getDrawable(R.drawable.pw_after_downline));
                    textView_password3.setBackground(getResources().getDrawable(R.drawable.pw_after_downline));
                    textView_password4.setBackground(getResources().getDrawable(R.drawable.pw_after_downline));
                    textView_password5.setBackground(getResources().getDrawable(R.drawable.pw_after_downline));
                    textView_password6.setBackground(getResources().getDrawable(R.drawable.pw_before_downline));
                }
                break;
            // Six filled: inputPassword calls this just before the set or check; when that branch
            // then clears the entry, it repaints with 0 in the same call, so this state is
            // replaced before the click handler returns.
            case 6:   //6개 입력
                textView_password1.setTextColor(Color.WHITE);
                textView_password2.setTextColor(Color.WHITE);
                textView_password3.setTextColor(Color.WHITE);
                textView_password4.setTextColor(Color.WHITE);
                textView_password5.setTextColor(Color.WHITE);
                textView_password6.setTextColor(Color.WHITE);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    textView_password1.setBackground(getResources().getDrawable(R.drawable.pw_after_downline));
                    textView_password2.setBackground(getResources().getDrawable(R.drawable.pw_after_downline));
                    textView_password3.setBackground(getResources().getDrawable(R.drawable.pw_after_downline));
                    textView_password4.setBackground(getResources().getDrawable(R.drawable.pw_after_downline));
                    textView_password5.setBackground(getResources().getDrawable(R.drawable.pw_after_downline));
                    textView_password6.setBackground(getResources().getDrawable(R.drawable.pw_after_downline));
                }
                break;
        }
    }
}
