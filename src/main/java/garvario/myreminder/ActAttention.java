/*
 * Explains to the user why a system setting matters and sends them to the matching settings
 * screen, in either a do-not-disturb variant or a work-in-background variant. The static start
 * decides whether to open the screen at all. It passes two extras: for_tag, which picks the
 * variant, and intent_index, a position in UtilsWorkInBackgroud.POWERMANAGER_INTENTS. init and
 * goToSettings read these extras back. The screen shares two static flags in Settings with start:
 * the "don't ask again" checkbox and the Done button clear them, and start checks them before
 * opening the screen again.
 */
package garvario.myreminder;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public class ActAttention extends AppCompatActivity {

    /**
     * The two tag values travel as the "for_tag" intent extra. Any other value gets neither an
     * explanation text nor a settings target.
     */
    static public int tag_dontdistrub = 1;
    static public int tag_work_in_background = 2;

    Button btnDone;
    /**
     * Stays tag_dontdistrub when the extra is absent, because init passes the current value as the
     * default.
     */
    int for_tag = tag_dontdistrub;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_attention);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener
        (
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                }
        );
        init();
    }

    private void init()
    {
        TextView txtImportant = findViewById(R.id.txtImportant);
        TextView txtAttention = findViewById(R.id.txtAttention);
        Button btnGoToSetitngs = findViewById(R.id.btnGoToSettings);
        btnDone = findViewById(R.id.btnDone);
        CheckBox chbDontAskAgain = findViewById(R.id.chbDontAskAgain);
        for_tag = getIntent().getIntExtra("for_tag", for_tag);
        // Done stays hidden until goToSettings has opened a power-manager screen for the
        // background variant.
        btnDone.setVisibility(View.GONE);
        if(for_tag == tag_dontdistrub)
        {
            // Only the do-not-disturb variant hides the importance text; the background variant
            // keeps it.
            txtImportant.setVisibility(View.GONE);
            txtAttention.setText(R.string.attention_dontdistrup);
        }
        else if(for_tag == tag_work_in_background)
        {
            txtAttention.setText(R.string.attention_work_in_background);
        }
        btnGoToSetitngs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSettings();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(for_tag == tag_work_in_background)
                {
                    // Clearing the flag makes later calls to start return false for this variant.
                    Settings.check_work_in_background = false;
                }
                finish();
            }
        });
        chbDontAskAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(for_tag == tag_dontdistrub)
                {
                    // The flag is the inverse of the checkbox: ticking "don't ask again" sets it
                    // to false so start skips the screen, and unticking sets it back to true.
                    Settings.check_dontdistrup = !isChecked;
                }
                else if(for_tag == tag_work_in_background)
                {
                    Settings.check_work_in_background = !isChecked;
                }
            }
        });
    }

    /**
     * Returns true only when it launched the screen. It returns false when the variant's flag is
     * off, when there is nothing to change, or when any exception is thrown while checking.
     */
    static public boolean start(Context context, int for_tag)
    {
        int intent_index = -1;
        try
        {
            if(for_tag == tag_dontdistrub)
            {
                if(Settings.check_dontdistrup == false) return false;
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The screen is shown only on API 23 and later while notification policy access is
                // still missing. On older versions, or once access is granted, start returns
                // false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && notificationManager.isNotificationPolicyAccessGranted() == false)
                {
                    // do nothing
                }
                else
                {
                    return false;
                }

            }
            else if(for_tag == tag_work_in_background)
            {
                if(Settings.check_work_in_background == false) return false;
                intent_index = UtilsWorkInBackgroud.getIntentIndex(context);
                // A negative index is treated as having no settings target, so nothing is shown.
                if(intent_index < 0) return false;
            }
        }
        catch (Exception e)
        {
            return false;
        }

        // A tag that matches neither branch still reaches this point and opens the screen with
        // intent_index -1.
        Intent intent = new Intent(context, ActAttention.class);
        intent.putExtra("for_tag", for_tag);
        intent.putExtra("intent_index", intent_index);
        context.startActivity(intent);
        return true;
    }

    private void goToSettings()
    {
        try
        {
            if(for_tag == tag_dontdistrub)
            {
                // Below API 23 the button does nothing for this variant.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    startActivity(intent);
                }
            }
            else if(for_tag == tag_work_in_background)
            {
                // The index passed by start picks the same entry of POWERMANAGER_INTENTS. The
                // default of -1, used when the extra is missing, opens nothing.
                int intent_index = getIntent().getIntExtra("intent_index", -1);
                if(intent_index >= 0)
                {
                    Intent intent = UtilsWorkInBackgroud.POWERMANAGER_INTENTS.get(intent_index);
                    startActivity(intent);
                    // Back from the settings screen, Done clears the flag and closes this one.
                    btnDone.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (Exception e)
        {
            // A failed launch, such as no activity handling the intent, is only logged, and the
            // screen stays open.
            ErrorsFile.writeError(ActAttention.this, "ActAttention.goToSettings() " + e.getMessage());
        }
    }

}
