/*
 * Shows the about screen: a floating button that shares the app through Functions.shareApp, a
 * store button, a fixed version label and a rate button. onCreate inflates the layout and then
 * calls init, which wires the remaining views. The rate button opens the app's own market page and
 * then records the choice with AppRater.saveSetts and the value 1.
 */
package garvario.myreminder;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ActAbout extends AppCompatActivity {

    Button btnRate;
    TextView txtVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        Functions.shareApp(ActAbout.this);
                    }
                }
        );
        // init has to run after setContentView, because it looks up each of its views by id in the
        // inflated layout.
        init();
    }

    private void init()
    {
        Button btnStore = findViewById(R.id.btn_market);
        btnStore.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        Functions.go2Store(ActAbout.this);
                    }
                }
        );
        txtVersion = findViewById(R.id.txtVersion);
        txtVersion.setText("Version : 2.6.4");

        btnRate = findViewById(R.id.btnRate);
        // The rate button shows three lines: the rate description, a dashed divider and the thanks
        // text.
        btnRate.setText(
                getString(R.string.rate_app_description) + "\n" +
                "--------------------------------" + "\n" +
                getString(R.string.thanks)
        );
        btnRate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // If no installed app handles the market: scheme, the failure is logged
                        // and the choice is still saved below.
                        try {
                            // The market URI is built from getPackageName, so it points at
                            // whatever application id the app is installed under.
                            ActAbout.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            ErrorsFile.writeError(ActAbout.this, "ActAbout rate => " + e.getMessage());
                        }
                        AppRater.saveSetts(ActAbout.this, 1);
                    }
                }
        );
    }

}
