/*
 * Adds analytics session tracking to the base activity, opening a session in onStart and closing
 * it in onStop.
 */
package com.telneza.SoccerStealers.goodteam3;

import com.flurry.android.FlurryAgent;
import com.telneza.SoccerStealers.SoccerStealerActivity;

public class YoujuActivity extends SoccerStealerActivity {

 	@Override 
    public void onStop(){
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

 	
    @Override
    public void onStart(){
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

}
