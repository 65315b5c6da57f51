package m.green.multitimer;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import b.b.c.l;

/**
 * About screen: the app's name, version and what it does.
 */
public class AboutActivity extends l {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.toolbar);
        E(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        b.b.c.a_2 actionBar = A();
        if (actionBar != null) {
            actionBar.m(true);
        }
    }
}
