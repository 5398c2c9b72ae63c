package studio.solnelix;

import a.p;
import a.w;
import a.z;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        //Getting registration token
        String refreshedToken = FirebaseInstanceId.a().d();

        Log.d("MyFirebaseIIDService", "Refreshed token");
        try {
            sendTokenToServer(refreshedToken);
        }catch(IOException io){
            io.printStackTrace();
        }
    }

    private void sendTokenToServer(String token) throws IOException{
        w mOkHttpClient = new w();

        p formBody = new p.a_2()
                .a("package_name", ""+getApplicationContext().getPackageName())
                .a("token", token)
                .a();
        z request = new z.a_2()
                .a("http://push.backend.example/Api/save_token")
                .a(formBody)
                .a();

        try{
            mOkHttpClient.a(request).a();
        }catch (IOException iox){
            iox.printStackTrace();
        }
    }
}
