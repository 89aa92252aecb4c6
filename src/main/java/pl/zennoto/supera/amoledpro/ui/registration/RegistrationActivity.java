/*
 * Shows one registration fragment at a time in a single container, and the public commitFragment
 * swaps which fragment that is.
 */
package pl.zennoto.supera.amoledpro.ui.registration;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import pl.zennoto.supera.amoledpro.R;

/**
 * Hosts the sign-in and sign-up screens. Sign in is shown first.
 */
public class RegistrationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // After recreation the fragment manager restores the fragment that was shown, so
        // committing sign-in again would replace it.
        if (savedInstanceState == null) {
            commitFragment(SignInFragment.newInstance());
        }
    }

    public void commitFragment(Fragment fragment) {
        // replace keeps only one fragment in the container, and without a back stack entry Back
        // leaves the activity.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout_registration_container, fragment)
                .commit();
    }
}
