/*
 * Pressing the start button only finishes this activity. Whatever follows, such as league
 * selection, is decided by the screen that started it.
 */
package it.h3g.sport.diretta.serieaeb;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/** Shown once on the first start; finishing it leads DirettaCalcio into league selection. */
public class TutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        findViewById(R.id.bInizia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
