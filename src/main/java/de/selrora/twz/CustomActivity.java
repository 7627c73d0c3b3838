/*
 * Sends any resumed subclass to the login screen after the app was stopped. onPause clears the
 * shared static flag, onStop sets it unless mSkipLock is set, and onResume redirects and finishes
 * while the flag is set. The flag starts true, so the first resume locks.
 */
package de.selrora.twz;

import android.app.Activity;
import android.content.Intent;

public abstract class CustomActivity extends Activity{

    static boolean mLockstatus = true;
    static boolean mSkipLock = false;


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLockstatus=false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(!mSkipLock){
            mLockstatus=true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mLockstatus){
            Intent i= new Intent(this,LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
        // The skip covers a single stop and resume cycle.
        if(mSkipLock){
            mSkipLock=false;
        }

    }

}
