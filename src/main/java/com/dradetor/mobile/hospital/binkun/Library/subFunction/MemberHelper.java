/*
 * Sends patient account, pregnancy, baby, report and schedule requests to a remote service and
 * keeps the logged-in user's state in memory. Almost every network method builds a JSON envelope
 * with a request "type", a "key" holding the current time in seconds and a "data" object. It
 * compresses the envelope with ZipUtils.gxzip, posts it through NetworkHelper.postFHC and
 * decompresses the last line of the reply into an FHCReturnItem, where code 0 plus data.isValid 0
 * normally means success. Those requests are queued on one background thread and answer through
 * MemberCallback.DidFinish, so results arrive off the caller's thread. Successful replies
 * overwrite the user, news and list fields read by the getters, and user records are persisted
 * through Databall.Share().setupItem.
 */
package com.dradetor.mobile.hospital.binkun.Library.subFunction;

import android.content.Context;

import androidx.biometric.BiometricManager;

import com.dradetor.mobile.hospital.binkun.Library.Common.DateHelper;
import com.dradetor.mobile.hospital.binkun.Library.Common.NetworkHelper;
import com.dradetor.mobile.hospital.binkun.Library.Common.ZipUtils;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.Baby;
import com.dradetor.mobile.hospital.binkun.Library.data.FHCReturnItem;
import com.dradetor.mobile.hospital.binkun.Library.data.Health_Vaccination_Record;
import com.dradetor.mobile.hospital.binkun.Library.data.SetupItem;
import com.dradetor.mobile.hospital.binkun.Library.data.TGReportItem;
import com.dradetor.mobile.hospital.binkun.Library.data.UltraSoundItem;
import com.dradetor.mobile.hospital.binkun.Library.data.UserItem;
import com.dradetor.mobile.hospital.binkun.Library.data.UserItemNews;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds session state for one logged-in user; the rest of the app reaches it through
 * Databall.Share().memberHelper, which several methods here also use to read the current user.
 */
public class MemberHelper {

    /**
     * The desc text depends on the method: the server's "desc", an exception message, a saved file
     * path (getPDFReport), a raw schedule list (getObstetrics, getEducation), an empty string
     * (getVaccination success) or null (verification with no stored user).
     */
    public interface MemberCallback { //inteface

        void DidFinish(boolean success, String desc); //參數要和callback function的一樣
    }

    /**
     * Callback that carries only a success flag, with no description text.
     */
    public interface LoginCallback { //inteface

        void loginDidFinish(boolean success); //參數要和callback function的一樣
    }

    /**
     * Endpoint for account requests (verify, create, edit, password, news count); postFHC is given
     * "binkun" as an extra argument for these.
     */
    private static final String URLEDU_ASK = "https://register.example/ask/binkun";
    /**
     * Prefix only: report and ultrasound requests append Databall.Share().getUnitName() to it
     * before posting.
     */
    private static final String URLBINKUNFROMAPP = "https://register.example/binkun/fromAPP/";
    /**
     * Endpoint for due-date and baby add or remove requests.
     */
    private static final String URLBINKUNASKFROMAPP = "https://register.example/ask/binkun/binkun";
    /**
     * Endpoint for the obstetrics, health-education and vaccination schedule requests.
     */
    private static final String URLBINKUNFROMAPP2 = "https://register.example/binkun/fromAPP/binkun";

    /**
     * One worker thread runs queued requests strictly in submission order, so a verification
     * queued before getReport completes, including its writes to loginUserItem, before getReport
     * reads the user id.
     */
    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set true only by a successful verification and reset by logout; create does not set it.
     */
    private boolean isLogin=false;

    /**
     * Current user; may be null until getLoginUserItem loads it lazily from setupItem, and is
     * replaced by checkUserExist on an explicit login and by create.
     */
    private UserItem loginUserItem ;
    /**
     * Rebuilt from the reply's "message" array on every successful verification; null before the
     * first one.
     */
    private ArrayList<UserItemNews> news;
    /**
     * Number of messages newer than the user's pushnews_no, capped at 10 in checkUserExist and
     * zeroed by logout.
     */
    private int pushNewsCount;
    /**
     * Replaced by getReport on success; stays null until then.
     */
    private ArrayList<TGReportItem> tgReportList;
    /**
     * Replaced by getUltraSound on success; stays null until then.
     */
    private ArrayList<UltraSoundItem> ultraSoundList;
    /**
     * Replaced by getVaccination on success; stays null until then.
     */
    private ArrayList<Health_Vaccination_Record> health_Vaccination_Records;


    /**
     * Silent re-login with the credentials saved in setupItem. If no login user is stored, it
     * reports false with a null desc right away on the caller's thread and makes no request;
     * otherwise the work runs on the worker thread.
     */
    public void verification(MemberCallback callback) {

        //讀取帳密

        if ( Databall.Share().setupItem==null) {
            // setupItem is loaded from storage only the first time it is needed; later calls reuse
            // the shared instance.
            Databall.Share().setupItem = new SetupItem().load();
        }

        if(Databall.Share().setupItem.getLoginUser()) {
            Runnable runnable = new Runnable() {

                public void run() {
                    try {

                        JSONObject jsonObject = new JSONObject();

                        // Milliseconds are divided down to whole seconds, e.g. 1700000000123 ms
                        // becomes 1700000000.
                        long ltime = (new java.util.Date().getTime()) / 1000;
                        jsonObject.put("type", "paitent_verification");
                        jsonObject.put("key", ltime);

                        // Goes through getLoginUserItem, so a null field is first filled from
                        // setupItem's login user entry.
                        UserItem loginUser = Databall.Share().memberHelper.getLoginUserItem();
                        JSONObject jData = new JSONObject();
                        jData.put("userid", loginUser.getIdNumber());
                        // The stored birthday is in the ROC display form; it is converted back to
                        // the plain ROC string the server receives at login.
                        jData.put("birthdate", DateHelper.fromROCShowStringToRocString(loginUser.getBirthdayCH()));
                        jData.put("password", loginUser.getPwd());
                        jData.put("token", Databall.Share().getTokenString());
                        jData.put("type", 3);
                        jsonObject.put("data", jData);


                        // The whole envelope is compressed into one string before posting; the
                        // reply comes back compressed too.
                        String reply = NetworkHelper.postFHC(URLEDU_ASK, "binkun", ZipUtils.gxzip(jsonObject.toString()));
                        // Only the last line of the reply is decoded and earlier lines are
                        // ignored, e.g. "a\nb" decodes "b"; a reply with no newline is decoded
                        // whole.
                        String replyLines[] = reply.split("\n");
                        FHCReturnItem returnItem = new FHCReturnItem(ZipUtils.gxunzip(replyLines[replyLines.length - 1]));
                        // Success needs both code 0 and a data object whose isValid is 0; any
                        // other code or isValid value is a failure.
                        boolean resultBool = true;
                        if (returnItem.getCode() == 0) {
                            if ((returnItem.getData() != null) && (returnItem.getData().getInt("isValid") == 0))
                                resultBool = true;
                            else
                                resultBool = false;
                        } else {
                            resultBool = false;
                        }

                        if (resultBool) {
                            isLogin=true;
                            // Passing false keeps the existing user object and only refreshes
                            // pushnews_no, babies, pregnancy and the news list; the return value
                            // is the highest message number, or 0 if there are none.
                            int lastnewsNo = checkUserExist(false, jData, returnItem,true);
                            // checkUserExist has just copied the server's pushnews_no into the
                            // user, so the server is told only when a newer message exists, e.g.
                            // pushnews_no 5 with messages 3 to 8 sends 8. updateNewsCount runs
                            // synchronously on this worker thread.
                            if(lastnewsNo!=loginUserItem.getPushnews_no()){
                                updateNewsCount(lastnewsNo);
                            }
                            // Re-reads the user from setupItem's login index so the field matches
                            // the stored entry after the refresh.
                            loginUserItem = Databall.Share().setupItem.getUserItems().get(Databall.Share().setupItem.getIndexOfLoginUser());
                        }

                        // The server's desc is passed on for both success and failure.
                        callback.DidFinish(resultBool,returnItem.getData().getString("desc"));
                    } catch (Exception e) {
                        // Any failure here, whether network, decompression, JSON or a missing
                        // user, ends up as a false callback carrying the exception message.
                        Databall.Share().nslog(e.getLocalizedMessage());
                        callback.DidFinish( false,e.getMessage());
                    }


                }//public void run() {
            };

            // Queued behind any request already submitted to the single worker thread.
            singleThreadExecutor.execute(runnable);
        }else{
            // Runs on the caller's thread, before this method returns.
            callback.DidFinish( false,null);
        }

    }

    /**
     * Explicit login: jData must hold "userid", "birthdate" as a ROC string and "password". It is
     * sent unchanged, and on success it becomes the stored user.
     */
    public  void verification( final JSONObject jData,final boolean remember,MemberCallback callback){

        Runnable runnable = new Runnable() {


            public void run() {
                try {

                    JSONObject jsonObject = new JSONObject();

                    long ltime = (new java.util.Date().getTime()) / 1000;
                    jsonObject.put("type", "paitent_verification");
                    jsonObject.put("key", ltime);
                    jsonObject.put("data", jData);

                    String reply = NetworkHelper.postFHC(URLEDU_ASK, "binkun", ZipUtils.gxzip(jsonObject.toString()));
                    String replyLines[] = reply.split("\n");
                    FHCReturnItem returnItem = new FHCReturnItem(ZipUtils.gxunzip(replyLines[replyLines.length - 1]));

                    boolean resultBool = true;
                    if (returnItem.getCode() == 0) {
                        if ((returnItem.getData() != null) && (returnItem.getData().getInt("isValid") == 0))
                            resultBool = true;
                        else
                            resultBool = false;
                    } else {
                        resultBool = false;
                    }

                    if (resultBool) {
                        isLogin=true;
                        // Passing true builds a fresh UserItem from jData and the reply, makes it
                        // the only login user and saves it; remember is stored as the
                        // remember-password flag.
                        int lastnewsNo = checkUserExist(true, jData, returnItem,remember);

                        // Same news sync as the silent login: the server is updated only when the
                        // newest message number differs from the stored pushnews_no.
                        if(lastnewsNo!=loginUserItem.getPushnews_no()){
                            updateNewsCount(lastnewsNo);
                        }
                    }

                    callback.DidFinish(resultBool,returnItem.getData().getString("desc"));

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.DidFinish(false,e.getMessage());

                }

            }


        };

        singleThreadExecutor.execute(runnable);

    }

    /**
     * Refreshes the user from a successful verification reply and rebuilds the news list,
     * returning the highest message number seen. When isJdata is false, loginUserItem must already
     * be set because it is updated in place. A JSONException stops the work at that point and
     * returns 0.
     */
    public int checkUserExist(boolean isJdata, JSONObject jData, FHCReturnItem returnItem,boolean rememberPwd) {
        int lastnewsno=0;

        try {

            if (isJdata) {
                // A new object replaces any previous in-memory user, so fields from an earlier
                // login do not carry over.
                loginUserItem = new UserItem();
                loginUserItem.setIdNumber(jData.getString("userid"));
                String dateStrtemp = jData.getString("birthdate");

                // The ROC birthdate from the request is stored in two forms: the DateHelper DC
                // string and the ROC display string that later requests convert back.
                loginUserItem.setBirthday(DateHelper.fromROCToDCString(dateStrtemp));
                loginUserItem.setBirthdayCH( DateHelper.fromROCToROCShowString(dateStrtemp));
                loginUserItem.setPwd(jData.getString("password"));
                loginUserItem.setRememberPwd(rememberPwd);
                loginUserItem.setLogin(true);

                // These reply keys are required; if any is missing, JSONException skips the baby
                // refresh, the save and the news parsing and the method returns 0.
                loginUserItem.setName(returnItem.getData().getString("name"));
                loginUserItem.setPhone(returnItem.getData().getString("mobile"));
                loginUserItem.setPushnews_no(returnItem.getData().getInt("pushnews_no"));
                loginUserItem.setEmail(returnItem.getData().getString("email"));
                loginUserItem.setNo(returnItem.getData().getInt("no"));
                refillPregnantAndBaby(returnItem.getData());



                // Existing users are reset before the add so only the new user is left marked as
                // the login user, and save persists that list.
                Databall.Share().setupItem.resetLoginUser(); //將曾經登入過的使用者清掉
                Databall.Share().setupItem.add(loginUserItem); //添加使用者
                Databall.Share().setupItem.save();

            } else {
                // Without "pushnews_no" the stored value becomes 0, so every message with a
                // positive number then counts as new.
                if (returnItem.getData().has("pushnews_no"))
                    loginUserItem.setPushnews_no(returnItem.getData().getInt("pushnews_no"));
                else
                    loginUserItem.setPushnews_no(0);

                // Babies and due date are refreshed even on the silent login, which does not
                // rebuild the user.
                refillPregnantAndBaby(returnItem.getData());
            }


            // Reset on every call so news and the count reflect only this reply and nothing from a
            // previous login.
            news =  new ArrayList<UserItemNews>();
            pushNewsCount=0;
            if(returnItem.getData().has("message")) {
                JSONArray jmessages = returnItem.getData().getJSONArray("message");
                for(int i=0;i<jmessages.length();i++){
                    UserItemNews uin = new UserItemNews();
                    JSONObject jm = jmessages.getJSONObject(i);
                    uin.setNo(jm.getInt("no"));
                    uin.setMessage(jm.getString("message"));
                    // A JSON null "action" is stored as an empty string rather than failing
                    // getString.
                    if( jm.isNull("action"))
                        uin.setAction("");
                    else
                        uin.setAction(jm.getString("action"));
                    uin.setDate(jm.getString("date"));
                    uin.setTime(jm.getString("time"));

                    // A message counts as unread when its number is above the user's pushnews_no,
                    // e.g. pushnews_no 5 with messages 4, 6 and 7 gives 2.
                    if(uin.getNo()> loginUserItem.getPushnews_no())
                        pushNewsCount++;
                    // Tracks the maximum message number, which is returned so the caller can tell
                    // the server the newest one seen.
                    if(uin.getNo()>lastnewsno)
                        lastnewsno=uin.getNo();
                    news.add(uin);

                }//for(){

                // The unread count is capped, e.g. 14 new messages are reported as 10.
                if(pushNewsCount>=10)
                    pushNewsCount=10;

            }//if(returnItem.getData().has("message")) {




        } catch (JSONException e) {
            // On error, news may already hold the messages parsed before the bad one, while the
            // return value is 0.
            e.printStackTrace();
            return 0;
        }

        return lastnewsno;
    }

    /**
     * Replaces the user's baby list with the reply's "babys" array and takes the due date from the
     * first "pregnant" entry only. A JSON error is printed and leaves whatever was filled so far.
     */
    private void refillPregnantAndBaby(JSONObject jData){
        try {
            //刷新嬰兒資料
            loginUserItem.setBabys(new ArrayList<Baby>());
            JSONArray jbabys = jData.getJSONArray("babys");
            for(int i=0;i<jbabys.length(); i++){
                JSONObject jbaby=jbabys.getJSONObject(i);

                Baby btemp = new Baby(jbaby);
                loginUserItem.getBabys().add(btemp);
            }

            JSONArray jpregenices=jData.getJSONArray("pregnant");
            // An empty "pregnant" array leaves the previous due date untouched, so it does not
            // clear it.
            if(jpregenices.length()>0) {
                JSONObject jpregenice = jpregenices.getJSONObject(0);
                loginUserItem.setPregnant(jpregenice.getString("due"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the server which message number is now the latest seen, synchronously on the calling
     * thread. The reply is ignored and errors are only printed, so the caller cannot tell whether
     * it worked.
     */
    public void updateNewsCount(int pushnewsNo){

        try {
            JSONObject jsonObject = new JSONObject();
            long ltime = (new java.util.Date().getTime()) / 1000;

            jsonObject.put("type", "paitent_resetPushNewsCount");
            jsonObject.put("key", ltime);

            JSONObject jData = new JSONObject();
            jData.put("userid",loginUserItem.getIdNumber());
            // The user is identified by id plus ROC birthdate, with the birthday converted the
            // same way as in the silent login.
            jData.put("birthdate",DateHelper.fromROCShowStringToRocString(loginUserItem.getBirthdayCH()));
            jData.put("pushnews_no",pushnewsNo);




            jsonObject.put("data", jData);
            NetworkHelper.postFHC(URLEDU_ASK, "binkun", ZipUtils.gxzip(jsonObject.toString()));


        }catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Registers a new account from jData, which must hold "name", "userid", "birthdate" (ROC),
     * "mobile", "email" and "password". On success the local user is built from those submitted
     * values rather than from the reply.
     */
    public void create(final JSONObject jData,MemberCallback callback){

        Runnable runnable = new Runnable() {

            public void run() {
                try {

                    JSONObject jsonObject = new JSONObject();

                    long ltime = (new java.util.Date().getTime()) / 1000;
                    jsonObject.put("type", "paitent_add");
                    jsonObject.put("key", ltime);
                    jsonObject.put("data", jData);


                    String reply = NetworkHelper.postFHC(URLEDU_ASK, "binkun", ZipUtils.gxzip(jsonObject.toString()));
                    String replyLines[] = reply.split("\n");
                    FHCReturnItem returnItem = new FHCReturnItem(ZipUtils.gxunzip(replyLines[replyLines.length - 1]));

                    boolean resultBool;
                    if (returnItem.getCode() == 0) {
                        if ((returnItem.getData() != null) && (returnItem.getData().getInt("isValid") == 0))
                            resultBool = true;
                        else
                            resultBool = false;
                    } else {
                        resultBool = false;
                    }

                    if(resultBool){

                        // A fresh object means any previously loaded user is replaced; number,
                        // pushnews_no and babies are left at the UserItem defaults.
                        loginUserItem=new UserItem();

                        loginUserItem.setName( jData.getString("name"));
                        loginUserItem.setIdNumber(jData.getString("userid"));
                        String dateStrtemp = jData.getString("birthdate");
                        loginUserItem.setBirthday(DateHelper.fromROCToDCString(dateStrtemp));
                        loginUserItem.setBirthdayCH( DateHelper.fromROCToROCShowString(dateStrtemp));


                        loginUserItem.setPhone(jData.getString("mobile"));
                        loginUserItem.setEmail(jData.getString("email"));
                        loginUserItem.setPwd(jData.getString("password")); //pwd

                        // Same reset, add and save order as an explicit login, making the new
                        // account the only login user on this device.
                        Databall.Share().setupItem.resetLoginUser(); //將曾經登入過的使用者清掉
                        Databall.Share().setupItem.add(loginUserItem); //添加使用者
                        Databall.Share().setupItem.save();
                    }

                    // desc is read from the reply data even on failure, so a reply without data
                    // ends in the exception callback instead.
                    callback.DidFinish(resultBool,returnItem.getData().getString("desc"));



                } catch (Exception e) {
                    e.printStackTrace();
                    callback.DidFinish(false,e.getMessage());

                }


            }


        };
        singleThreadExecutor.execute(runnable);

    }

    /**
     * Updates the profile on the server and, on success, copies name, id, birthday, mobile and
     * email from jData into the current loginUserItem field. It uses the field directly rather
     * than the lazy getter, and the password is not touched.
     */
    public void edit(final JSONObject jData,MemberCallback callback){

        Runnable runnable = new Runnable() {

            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();

                    long ltime = (new java.util.Date().getTime()) / 1000;
                    jsonObject.put("type", "paitent_edit");
                    jsonObject.put("key", ltime);
                    jsonObject.put("data", jData);

                    String reply = NetworkHelper.postFHC(URLEDU_ASK, "binkun", ZipUtils.gxzip(jsonObject.toString()));
                    String replyLines[] = reply.split("\n");
                    FHCReturnItem returnItem = new FHCReturnItem(ZipUtils.gxunzip(replyLines[replyLines.length - 1]));

                    boolean resultBool;
                    if (returnItem.getCode() == 0) {
                        if ((returnItem.getData() != null) && (returnItem.getData().getInt("isValid") == 0))
                            resultBool = true;
                        else
                            resultBool = false;
                    } else {
                        resultBool = false;
                    }

                    if(resultBool){

                        loginUserItem.setName( jData.getString("name"));
                        loginUserItem.setIdNumber(jData.getString("userid"));
                        String dateStrtemp = jData.getString("birthdate");
                        loginUserItem.setBirthday(DateHelper.fromROCToDCString(dateStrtemp));
                        loginUserItem.setBirthdayCH( DateHelper.fromROCToROCShowString(dateStrtemp));


                        loginUserItem.setPhone(jData.getString("mobile"));
                        loginUserItem.setEmail(jData.getString("email"));


                        // Adds the edited user to setupItem without resetting other users first,
                        // then persists the list.
                        Databall.Share().setupItem.add(loginUserItem); //添加使用者
                        Databall.Share().setupItem.save();
                    }

                    callback.DidFinish(resultBool,returnItem.getData().getString("desc"));

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.DidFinish(false,e.getMessage());

                }
            }


        };
        singleThreadExecutor.execute(runnable);
    }

    /**
     * jData must include "newpassword"; on success the new password replaces the old one both in
     * memory and in setupItem storage.
     */
    public void changePassword(final JSONObject jData,MemberCallback callback){

        Runnable runnable = new Runnable() {

            public void run() {
                try {

                    JSONObject jsonObject = new JSONObject();

                    long ltime = (new java.util.Date().getTime()) / 1000;
                    jsonObject.put("type", "paitent_changePassword");
                    jsonObject.put("key", ltime);
                    jsonObject.put("data", jData);

                    String reply = NetworkHelper.postFHC(URLEDU_ASK, "binkun", ZipUtils.gxzip(jsonObject.toString()));
                    String replyLines[] = reply.split("\n");
                    FHCReturnItem returnItem = new FHCReturnItem(ZipUtils.gxunzip(replyLines[replyLines.length - 1]));



                    boolean resultBool;
                    if (returnItem.getCode() == 0) {
                        if ((returnItem.getData() != null) && (returnItem.getData().getInt("isValid") == 0))
                            resultBool = true;
                        else
                            resultBool = false;
                    } else {
                        resultBool = false;
                    }

                    if(resultBool) {
                        String newpass=jData.getString("newpassword");
                        loginUserItem.setPwd(newpass);
                        Databall.Share().setupItem.changePassword(newpass);
                    }

                    callback.DidFinish(resultBool,returnItem.getData().getString("desc"));

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.DidFinish( false,e.getMessage());
                }

            }


        };
        singleThreadExecutor.execute(runnable);

    }


    /**
     * Starts password recovery on the server; no local state changes, and only the result and desc
     * are reported.
     */
    public void forgetPassword(final JSONObject jData,MemberCallback callback){
        Runnable runnable = new Runnable() {

            public void run() {
                try {

                    JSONObject jsonObject = new JSONObject();

                    long ltime = (new java.util.Date().getTime()) / 1000;
                    jsonObject.put("type", "paitent_forgetPassword");
                    jsonObject.put("key", ltime);
                    jsonObject.put("data", jData);

                    String reply = NetworkHelper.postFHC(URLEDU_ASK, "binkun", ZipUtils.gxzip(jsonObject.toString()));
                    String replyLines[] = reply.split("\n");
                    FHCReturnItem returnItem = new FHCReturnItem(ZipUtils.gxunzip(replyLines[replyLines.length - 1]));

                    boolean resultBool;
                    if (returnItem.getCode() == 0) {
                        if ((returnItem.getData() != null) && (returnItem.getData().getInt("isValid") == 0))
                            resultBool = true;
                        else
                            resultBool = false;
                    } else {
                        resultBool = false;
                    }

                    callback.DidFinish(resultBool,returnItem.getData().getString("desc"));

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.DidFinish(false,e.getMessage());

                }


            }


        };
        singleThreadExecutor.execute(runnable);

    }

   /**
    * Fetches the current user's ultrasound list from the unit-specific endpoint. On success the
    * text of "getList" is parsed by Gson as a JSON array into ultraSoundList.
    */
   public void getUltraSound( MemberCallback callback){
        Runnable runnable = new Runnable() {

            public void run() {
                try {

                    JSONObject jsonObject = new JSONObject();

                    long ltime = (new java.util.Date().getTime()) / 1000;
                    jsonObject.put("type", "member_getultrasoundv2");
                    jsonObject.put("key", ltime);

                    JSONObject jparas = new JSONObject();
                    // The user id comes through the shared helper's lazy getter, so a stored user
                    // is loaded if none is in memory.
                    jparas.put("userid",Databall.Share().memberHelper.getLoginUserItem().getIdNumber());

                    jsonObject.put("data", jparas);
                    String reply = NetworkHelper.postFHC(URLBINKUNFROMAPP+Databall.Share().getUnitName(), ZipUtils.gxzip(jsonObject.toString()));

                    String replyLines[] = reply.split("\n");
                    FHCReturnItem returnItem = new FHCReturnItem(ZipUtils.gxunzip(replyLines[replyLines.length - 1]));

                    boolean resultBool;
                    if (returnItem.getCode() == 0) {
                        if ((returnItem.getData() != null) && (returnItem.getData().getInt("isValid") == 0))
                            resultBool = true;
                        else
                            resultBool = false;
                    } else {
                        resultBool = false;
                    }

                    if(resultBool) {
                        String getListString = returnItem.getData().getString("getList");
                        // The anonymous TypeToken subclass keeps the generic type
                        // ArrayList<UltraSoundItem> so Gson builds typed items rather than maps.
                        ultraSoundList = new Gson().fromJson(getListString, new TypeToken<ArrayList<UltraSoundItem>>() {
                        }.getType());

                    }

                    callback.DidFinish(resultBool,returnItem.getData().getString("desc"));

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.DidFinish( false,e.getMessage());
                }

            }


        };
        singleThreadExecutor.execute(runnable);

   }




    /**
     * Asks the server about one ultrasound file by tag; only the result and desc are passed back,
     * and nothing is stored or written here.
     */
    public void getUltraSoundFile(final String ltag, final MemberCallback callback){

        Runnable runnable = new Runnable() {

            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();

                    long ltime = (new java.util.Date().getTime()) / 1000;
                    jsonObject.put("type", "member_getultrasoundfile");
                    jsonObject.put("key", ltime);

                    JSONObject jparas = new JSONObject();
                    jparas.put("tag", ltag);


                    jsonObject.put("data", jparas);
                    String reply = NetworkHelper.postFHC(URLBINKUNFROMAPP+Databall.Share().getUnitName(), ZipUtils.gxzip(jsonObject.toString()));
                    String replyLines[] = reply.split("\n");
                    FHCReturnItem returnItem = new FHCReturnItem(ZipUtils.gxunzip(replyLines[replyLines.length - 1]));

                    boolean resultBool;
                    if (returnItem.getCode() == 0) {
                        if ((returnItem.getData() != null) && (returnItem.getData().getInt("isValid") == 0))
                            resultBool = true;
                        else
                            resultBool = false;
                    } else {
                        resultBool = false;
                    }


                    callback.DidFinish(resultBool,returnItem.getData().getString("desc"));

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.DidFinish(false,e.getMessage());
                }

            }


        };
        singleThreadExecutor.execute(runnable);
    }

    /**
     * Fetches the report list for the current user and, on success, replaces tgReportList with the
     * Gson-parsed "getList" array.
     */
    public void getReport( MemberCallback callback){
        Runnable runnable = new Runnable() {

            public void run() {
                try {

                    JSONObject jsonObject = new JSONObject();
                    long ltime = (new java.util.Date().getTime()) / 1000;
                    jsonObject.put("type", "member_getreportlist");
                    jsonObject.put("key", ltime);

                    JSONObject jparas = new JSONObject();
                    jparas.put("userid",Databall.Share().memberHelper.getLoginUserItem().getIdNumber());

                    jsonObject.put("data", jparas);
                    String reply = NetworkHelper.postFHC(URLBINKUNFROMAPP+Databall.Share().getUnitName(), ZipUtils.gxzip(jsonObject.toString()));

                    String replyLines[] = reply.split("\n");
                    FHCReturnItem returnItem = new FHCReturnItem(ZipUtils.gxunzip(replyLines[replyLines.length - 1]));

                    boolean resultBool;
                    if (returnItem.getCode() == 0) {
                        if ((returnItem.getData() != null) && (returnItem.getData().getInt("isValid") == 0))
                            resultBool = true;
                        else
                            resultBool = false;
                    } else {
                        resultBool = false;
                    }

                    if(resultBool) {
                        String getListString = returnItem.getData().getString("getList");
                        tgReportList = new Gson().fromJson(getListString, new TypeToken<ArrayList<TGReportItem>>() {
                        }.getType());

                    }

                    callback.DidFinish(resultBool,returnItem.getData().getString("desc"));

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.DidFinish( false,e.getMessage());
                }

            }


        };
        singleThreadExecutor.execute(runnable);

    }

    /**
     * Requests one report by index, decodes the base64 "report" field and writes the bytes to
     * filesDir/doctor/temp.pdf, overwriting the previous file. On success the callback's desc is
     * that file path. The doctor directory must already exist, because FileOutputStream does not
     * create parent directories.
     */
    public void getPDFReport( final Context context,final String pdfindex, MemberCallback callback){
        Runnable runnable = new Runnable() {

            public void run() {
                try {

                    JSONObject jsonObject = new JSONObject();
                    long ltime = (new java.util.Date().getTime()) / 1000;
                    jsonObject.put("type", "member_getreport");
                    jsonObject.put("key", ltime);

                    JSONObject jparas = new JSONObject();
                    jparas.put("index",pdfindex);

                    jsonObject.put("data", jparas);
                    String reply = NetworkHelper.postFHC(URLBINKUNFROMAPP+Databall.Share().getUnitName(), ZipUtils.gxzip(jsonObject.toString()));

                    String replyLines[] = reply.split("\n");
                    FHCReturnItem returnItem = new FHCReturnItem(ZipUtils.gxunzip(replyLines[replyLines.length - 1]));

                    boolean resultBool;
                    if (returnItem.getCode() == 0) {
                        if ((returnItem.getData() != null) && (returnItem.getData().getInt("isValid") == 0))
                            resultBool = true;
                        else
                            resultBool = false;
                    } else {
                        resultBool = false;
                    }

                    if(resultBool) {
                        String pdfbase64String = returnItem.getData().getString("report");
                        // java.util.Base64's basic decoder rejects characters outside the base64
                        // alphabet, such as line breaks, with an IllegalArgumentException that the
                        // outer catch reports as failure.
                        byte[] pdfBytes = Base64.getDecoder().decode(pdfbase64String);

                        // The same file name is reused for every report, so opening a second
                        // report replaces the first on disk.
                        String filename = context.getFilesDir() + "/doctor/temp.pdf";
                        File file = new File(filename);
                        FileOutputStream fos = null;
                        BufferedOutputStream bos = null;
                        try {
                            fos = new FileOutputStream(file);
                            bos= new BufferedOutputStream(fos);
                            bos.write(pdfBytes);
                            callback.DidFinish(true,filename);
                        }catch (Exception e) {
                            e.printStackTrace();
                            callback.DidFinish(false,e.getMessage());
                        }finally {
                            // Closing the buffered stream flushes it and closes the underlying
                            // stream; the second close is then harmless, and the null checks cover
                            // a failed open.
                            if(bos!=null)try {bos.close();}catch (IOException e) {e.printStackTrace();}
                            if(fos!=null)try {fos.close();}catch (IOException e) {e.printStackTrace();}
                        }
                    }else{
                        // A rejected request reports the server's desc and writes no file.
                        callback.DidFinish( false,returnItem.getData().getString("desc"));
                    }




                } catch (Exception e) {
                    e.printStackTrace();
                    callback.DidFinish( false,e.getMessage());
                }

            }


        };
        singleThreadExecutor.execute(runnable);

    }


    /**
     * Sends a due date for the current user, whose number is sent as a string. The local pregnant
     * field is not updated here, so callers must refresh it themselves or log in again.
     */
    public void updateDueDate(final String due, MemberCallback callback){
        Runnable runnable = new Runnable() {

            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();

                    long ltime = (new java.util.Date().getTime()) / 1000;
                    jsonObject.put("type", "paitent_addpregnant");
                    jsonObject.put("key", ltime);

                    JSONObject jparas = new JSONObject();
                    jparas.put("due",due);
                    // getNo() is 0 for a user built by create until a login reply fills it, since
                    // create does not set it.
                    jparas.put("paitent_no",String.valueOf(Databall.Share().memberHelper.getLoginUserItem().getNo()));

                    jsonObject.put("data", jparas);
                    String reply = NetworkHelper.postFHC(URLBINKUNASKFROMAPP, ZipUtils.gxzip(jsonObject.toString()));

                    String replyLines[] = reply.split("\n");
                    FHCReturnItem returnItem = new FHCReturnItem(ZipUtils.gxunzip(replyLines[replyLines.length - 1]));

                    boolean resultBool;
                    if (returnItem.getCode() == 0) {
                        if ((returnItem.getData() != null) && (returnItem.getData().getInt("isValid") == 0))
                            resultBool = true;
                        else
                            resultBool = false;
                    } else {
                        resultBool = false;
                    }


                    callback.DidFinish(resultBool,returnItem.getData().getString("desc"));




                } catch (Exception e) {
                    e.printStackTrace();
                    callback.DidFinish( false,e.getMessage());
                }

            }


        };
        singleThreadExecutor.execute(runnable);

    }

    /**
     * Cancels the current user's pregnancy on the server and, only when that succeeds, clears the
     * local due date to an empty string.
     */
    public void removeDueDate( MemberCallback callback){
        Runnable runnable = new Runnable() {

            public void run() {
                try {

                    JSONObject jsonObject = new JSONObject();

                    long ltime = (new java.util.Date().getTime()) / 1000;
                    jsonObject.put("type", "paitent_cancelPregnant");
                    jsonObject.put("key", ltime);

                    JSONObject jparas = new JSONObject();
                    jparas.put("paitent_no",String.valueOf(Databall.Share().memberHelper.getLoginUserItem().getNo()));

                    jsonObject.put("data", jparas);
                    String reply = NetworkHelper.postFHC(URLBINKUNASKFROMAPP, ZipUtils.gxzip(jsonObject.toString()));

                    String replyLines[] = reply.split("\n");
                    FHCReturnItem returnItem = new FHCReturnItem(ZipUtils.gxunzip(replyLines[replyLines.length - 1]));

                    boolean resultBool;
                    if (returnItem.getCode() == 0) {
                        if ((returnItem.getData() != null) && (returnItem.getData().getInt("isValid") == 0))
                            resultBool = true;
                        else
                            resultBool = false;
                    } else {
                        resultBool = false;
                    }


                    // cleared, not resultBool, is what the callback receives, so the local due
                    // date and the reported result agree.
                    boolean cleared=false;
                    if(resultBool)
                        if(returnItem.getData().getInt("isValid")== 0) {
                            Databall.Share().memberHelper.getLoginUserItem().setPregnant("");
                            cleared=true;
                        }

                    callback.DidFinish(cleared,returnItem.getData().getString("desc"));


                } catch (Exception e) {
                    e.printStackTrace();
                    callback.DidFinish(false,e.getMessage());
                }

            }


        };
        singleThreadExecutor.execute(runnable);

    }

    /**
     * Requests the obstetrics schedule for the mother's name and due date, together with the
     * cached schedule version. On success the callback's desc is the raw "getList" text for the
     * caller to parse, and nothing is stored here.
     */
    public void getObstetrics(MemberCallback callback) {

        Runnable runnable = new Runnable() {

            public void run() {
                try {

                    JSONObject jsonObject = new JSONObject();
                    long ltime = (new java.util.Date().getTime()) / 1000;
                    jsonObject.put("type", "schedule_Obstetrics");
                    jsonObject.put("key", ltime);

                    JSONObject jparas = new JSONObject();
                    jparas.put("name",  Databall.Share().memberHelper.getLoginUserItem().getName());
                    jparas.put("due",  Databall.Share().memberHelper.getLoginUserItem().getPregnant());

                    JSONObject jdatas = new JSONObject();
                    jdatas.put("mother",jparas);
                    // The version is read from the memo's schedule map by key; org.json's put with
                    // a null value removes the key, so a missing version sends no "ver".
                    jdatas.put("ver",Databall.Share().getMemoList.memoItem.getSchedule().get("Obstetrics"));

                    jsonObject.put("data", jdatas);

                    String reply = NetworkHelper.postFHC(URLBINKUNFROMAPP2, ZipUtils.gxzip(jsonObject.toString()));
                    String replyLines[] = reply.split("\n");
                    FHCReturnItem returnItem = new FHCReturnItem(ZipUtils.gxunzip(replyLines[replyLines.length - 1]));
                    boolean resultBool = false;
                    if (returnItem.getCode() == 0) {
                        if ((returnItem.getData() != null) && (returnItem.getData().getInt("isValid") == 0))
                            resultBool = true;
                        else
                            resultBool = false;
                    } else {
                        resultBool = false;
                    }


                    if(resultBool)
                        callback.DidFinish(true, returnItem.getData().getString("getList"));
                    else
                        callback.DidFinish(resultBool, returnItem.getData().getString("desc"));


                } catch (Exception e) {
                    e.printStackTrace();
                    callback.DidFinish(false,  e.getMessage());
                }
            }
        };
        singleThreadExecutor.execute(runnable);



    }


    /**
     * Same flow as getObstetrics, but for the health-education schedule with its own cached
     * version key; on success desc carries the raw "getList" text.
     */
    public void getEducation(MemberCallback callback) {

        Runnable runnable = new Runnable() {

            public void run() {
                try {

                    JSONObject jsonObject = new JSONObject();
                    long ltime = (new java.util.Date().getTime()) / 1000;
                    jsonObject.put("type", "schedule_HealthEducation");
                    jsonObject.put("key", ltime);

                    JSONObject jparas = new JSONObject();


                    jparas.put("name", Databall.Share().memberHelper.getLoginUserItem().getName());
                    jparas.put("due", Databall.Share().memberHelper.getLoginUserItem().getPregnant());
                    JSONObject jdatas = new JSONObject();
                    jdatas.put("mother",jparas);
                    jdatas.put("ver",Databall.Share().getMemoList.memoItem.getSchedule().get("HealthEducation"));

                    jsonObject.put("data", jdatas);

                    String reply = NetworkHelper.postFHC(URLBINKUNFROMAPP2, ZipUtils.gxzip(jsonObject.toString()));
                    String replyLines[] = reply.split("\n");
                    FHCReturnItem returnItem = new FHCReturnItem(ZipUtils.gxunzip(replyLines[replyLines.length - 1]));
                    boolean resultBool = false;
                    if (returnItem.getCode() == 0) {
                        if ((returnItem.getData() != null) && (returnItem.getData().getInt("isValid") == 0))
                            resultBool = true;
                        else
                            resultBool = false;
                    } else {
                        resultBool = false;
                    }


                    if(resultBool)
                        callback.DidFinish(true, returnItem.getData().getString("getList"));
                    else
                        callback.DidFinish(resultBool, returnItem.getData().getString("desc"));


                } catch (Exception e) {
                    e.printStackTrace();
                    callback.DidFinish(false,  e.getMessage());
                }
            }
        };
        singleThreadExecutor.execute(runnable);



    }

    /**
     * Adds a baby from jData; the success reply's "getList" is the full baby list, which replaces
     * the current user's list instead of being appended.
     */
    public void addBaby(final JSONObject jData, MemberCallback callback) {

        Runnable runnable = new Runnable() {

            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();

                    long ltime = (new java.util.Date().getTime()) / 1000;
                    jsonObject.put("type", "paitent_addbaby");
                    jsonObject.put("key", ltime);
                    jsonObject.put("data", jData);

                    String reply = NetworkHelper.postFHC(URLBINKUNASKFROMAPP, ZipUtils.gxzip(jsonObject.toString()));
                    String replyLines[] = reply.split("\n");
                    FHCReturnItem returnItem = new FHCReturnItem(ZipUtils.gxunzip(replyLines[replyLines.length - 1]));
                    boolean resultBool = true;
                    if (returnItem.getCode() == 0) {
                        if ((returnItem.getData() != null) && (returnItem.getData().getInt("isValid") == 0))
                            resultBool = true;
                        else
                            resultBool = false;
                    } else {
                        resultBool = false;
                    }

                    if(resultBool){

                        String getListString = returnItem.getData().getString("getList");
                        ArrayList<Baby> babys= new Gson().fromJson(getListString, new TypeToken<ArrayList<Baby>>(){}.getType());
                        Databall.Share().memberHelper.getLoginUserItem().setBabys(babys);
                    }

                    callback.DidFinish(resultBool,returnItem.getData().getString("desc"));

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.DidFinish(false,e.getMessage());

                }


            }


        };
        singleThreadExecutor.execute(runnable);

    }

    /**
     * Removes a baby given in jData. isValid 0 replaces the local list with the reply's "list",
     * isValid 3 also counts as success and empties the local list, and any other value fails
     * without local changes.
     */
    public void removeBaby(final JSONObject jData, MemberCallback callback){

        Runnable runnable = new Runnable() {

            public void run() {
                try {

                    JSONObject jsonObject = new JSONObject();

                    long ltime = (new java.util.Date().getTime()) / 1000;
                    jsonObject.put("type", "paitent_cancelbaby");
                    jsonObject.put("key", ltime);
                    jsonObject.put("data", jData);

                    String reply = NetworkHelper.postFHC(URLBINKUNASKFROMAPP, ZipUtils.gxzip(jsonObject.toString()));
                    String replyLines[] = reply.split("\n");
                    FHCReturnItem returnItem = new FHCReturnItem(ZipUtils.gxunzip(replyLines[replyLines.length - 1]));

                    boolean resultBool=true;
                    if (returnItem.getCode() == 0) {
                        if (returnItem.getData() != null) {
                            if(returnItem.getData().getInt("isValid") == 0) {
                                String getListString = returnItem.getData().getString("list");
                                ArrayList<Baby> babys= new Gson().fromJson(getListString, new TypeToken<ArrayList<Baby>>(){}.getType());
                                Databall.Share().memberHelper.getLoginUserItem().setBabys(babys);
                            }else if (returnItem.getData().getInt("isValid") == 3){
                                // Clears the existing list in place, so holders of that list
                                // object also see it empty.
                                Databall.Share().memberHelper.getLoginUserItem().getBabys().clear();
                            } else {
                                resultBool = false;
                            }
                        } else {
                            resultBool = false;
                        }
                    } else {
                        resultBool = false;
                    }

                    callback.DidFinish(resultBool,returnItem.getData().getString("desc"));

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.DidFinish(false,e.getMessage());
                }

            }


        };
        singleThreadExecutor.execute(runnable);

    }

    /**
     * Requests vaccination schedules for every baby of the current user, each sent with name,
     * number and birthday, plus the cached version. Success stores the Gson-parsed records and
     * reports an empty desc.
     */
    public void getVaccination(MemberCallback callback){

        Runnable runnable = new Runnable() {

            public void run() {
                try {

                    JSONObject jsonObject = new JSONObject();
                    long ltime = (new java.util.Date().getTime()) / 1000;
                    jsonObject.put("type", "schedule_Vaccination");
                    jsonObject.put("key", ltime);

                    JSONArray jbabys = new JSONArray();
                    // An empty baby list still sends the request, with an empty "babys" array.
                    for (Baby baby : Databall.Share().memberHelper.getLoginUserItem().getBabys()) {
                        JSONObject jbaby = new JSONObject();
                        jbaby.put("name",baby.getName());
                        jbaby.put("no",baby.getNo());
                        jbaby.put("birthday",baby.getBirthday());
                        jbabys.put(jbaby);
                    }



                    JSONObject jparas = new JSONObject();
                    jparas.put("babys", jbabys);
                    jparas.put("ver",Databall.Share().getMemoList.memoItem.getSchedule().get("Vaccination"));

                    jsonObject.put("data", jparas);

                    String reply = NetworkHelper.postFHC(URLBINKUNFROMAPP2, ZipUtils.gxzip(jsonObject.toString()));
                    String replyLines[] = reply.split("\n");
                    FHCReturnItem returnItem = new FHCReturnItem(ZipUtils.gxunzip(replyLines[replyLines.length - 1]));
                    boolean resultBool = false;
                    if (returnItem.getCode() == 0) {
                        if ((returnItem.getData() != null) && (returnItem.getData().getInt("isValid") == 0)) {
                            resultBool = true;
                            Gson gson = new Gson();
                            String listJson = returnItem.getData().getString("getList");
                            health_Vaccination_Records= gson.fromJson(listJson, new TypeToken<ArrayList<Health_Vaccination_Record>>(){}.getType());
                            // The callback is made inside each branch here rather than once at the
                            // end, so each outcome reports exactly once.
                            callback.DidFinish(true,"");
                        }else
                            callback.DidFinish(resultBool, returnItem.getData().getString("desc"));
                    } else {
                        callback.DidFinish(false, returnItem.getData().getString("desc"));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    callback.DidFinish(false,  e.getMessage());
                }
            }
        };
        singleThreadExecutor.execute(runnable);

    }

    /**
     * Clears the stored login through setupItem and resets the in-memory user, login flag and
     * unread count. The news and report lists are not cleared, and a later getLoginUserItem call
     * loads whatever setupItem then marks as logged in.
     */
    public void logout(){
        Databall.Share().setupItem.logout();
        isLogin=false;
        loginUserItem=null;
        pushNewsCount=0;
    }

    /**
     * Returns true only when the device can authenticate right now with strong biometrics or the
     * device credential. Any other status, such as no hardware or nothing enrolled, returns false.
     */
    public boolean isHaveBio( Context context){
        BiometricManager biometricManager = BiometricManager.from(context);
        int canAuthenticate = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG |  BiometricManager.Authenticators.DEVICE_CREDENTIAL);

        if (canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS){

            return true;
        }
        return false;
    }

    /**
     * Lazily loads the login user from setupItem's list at its login index the first time it is
     * needed, then returns the cached object on later calls.
     */
    public UserItem getLoginUserItem() {

        if( loginUserItem == null){
            loginUserItem = Databall.Share().setupItem.getUserItems().get(Databall.Share().setupItem.getIndexOfLoginUser());
        }
        return loginUserItem;
    }

    /**
     * Reflects only this session: a successful verification sets it and logout clears it, and it
     * is not restored from storage.
     */
    public boolean isLogin(){
        return isLogin;
    }


    /**
     * Returns the list object itself, which the next successful verification replaces; it is null
     * before any login.
     */
    public ArrayList<UserItemNews> getNews() {
        return news;
    }

    /**
     * Value from the last verification, at most 10.
     */
    public int getPushNewsCount() {
        return pushNewsCount;
    }

    /**
     * Null until getReport succeeds; each success replaces the list object.
     */
    public ArrayList<TGReportItem> getTgReportList() {
        return tgReportList;
    }

    /**
     * Null until getVaccination succeeds; each success replaces the list object.
     */
    public ArrayList<Health_Vaccination_Record> getHealth_Vaccination_Records() {
        return health_Vaccination_Records;
    }

    /**
     * Null until getUltraSound succeeds; each success replaces the list object.
     */
    public ArrayList<UltraSoundItem> getUltraSoundList() {
        return ultraSoundList;
    }



}//public class MemberHelper{
