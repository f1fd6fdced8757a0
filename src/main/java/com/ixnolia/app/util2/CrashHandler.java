/*
 * Replaces the process-wide uncaught exception handler with a singleton that turns a crash into a
 * text report and restarts the app. init must run first, storing the contexts and the previous
 * default handler before installing itself. On a crash, reportCrash builds key=value lines with
 * device, build and user details and stores them through AppContext.setCrashLog. Then
 * LaunchActivity is scheduled through AlarmManager, the activities are finished and onTerminate is
 * called. uploadCrashLog sends report text to the server and clears the stored log only on a
 * success code, so an unsent report stays for another try.
 */
package com.ixnolia.app.util2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.api.RequestApi;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.view.activity.LaunchActivity;
import okhttp3.Call;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class CrashHandler implements UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";

    /**
     * The previous default handler is used only when handleException declines, which happens just
     * for a null throwable.
     */
    private UncaughtExceptionHandler defaultHandler;
    private static CrashHandler INSTANCE = new CrashHandler();
    private Context context;
    private Map<String, String> extraInfo = new HashMap<String, String>();
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private AppContext appContext;

    private CrashHandler() {}

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context,AppContext appContext) {

        this.appContext = appContext;
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            //Sleep一会后结束程序，1秒后重启
            try {
                // restartApp runs before exitApp and onTerminate, so the relaunch alarm is
                // registered before the activities are finished.
                Thread.sleep(500);
                restartApp();
                ActivityStack.getInstance().exitApp(context);
                appContext.onTerminate();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 收集错误信息并记录
     *
     * @return 如果处理了该异常信息返回true，否者返回false
     */
    private boolean handleException(Throwable ex) {
        // Null is the only case reported as unhandled; every other throwable is recorded and
        // returns true, so the previous handler never sees it.
        if (ex == null) {
            return false;
        }
        // 记录崩溃日志
        reportCrash(ex);
        return true;
    }


    /**
     * 保存到文件
     *
     **/
    private String saveCrashFile(Throwable ex) {
        // Builds the text from the extraInfo lines followed by the stack traces of ex and each
        // cause in its chain. It writes the text to a crashs folder on external storage as
        // error-<date>-<millis>.log. When storage is not mounted nothing is written but the name
        // is still returned; null means the write threw.
        StringBuffer sb = new StringBuffer();
        String SEP = "\n";
        for (Entry<String, String> entry : extraInfo.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue()).append(SEP);
        }


        Writer sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        String result = sw.toString();
        sb.append(result);

        try {
            long timestamp = System.currentTimeMillis();
            String fileName = "error-" + dateFormat.format(new Date()) + "-" + timestamp + ".log";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/crashs";
                Toast.makeText(context, path, Toast.LENGTH_LONG).show();
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + "/" + fileName);
                fos.write(sb.toString().getBytes());
                fos.flush();
                fos.close();
            }
            return fileName;
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
        }
        return null;
    }

    /**
     * 生成崩溃信息并保存到AppContext
     */
    public void reportCrash(Throwable ex) {
        String user;
        String phone;
        // Phone and teacher name come from the logged-in user; otherwise phone is 0 and the name
        // is empty.
        if (AppContext.getInstance().isLoggedIn()){
            phone = AppContext.getInstance().loadUser().getPhone();
            user = AppContext.getInstance().loadUser().getTeacher_name();
        }else{
            phone = "0";
            user = "";
        }
        String appType = "示例云老师端";
        String model = Build.BRAND+" "+Build.MODEL;//手机类型
        String appVersion = PackageUtil.getVersionName();
        String systemVersion = Build.VERSION.RELEASE;//系统版本
        String debugFlag;
        // The API base address decides the debug flag and the version prefix. The production
        // address gives isDebug=false and V; otherwise isDebug=true, with UAT for the test
        // address, LT for the fixed IP address and D for anything else.
        if(RequestApi.apiUrl.startsWith("https://app.edu.example")){
            debugFlag = "false";
            appVersion = "V"+appVersion;
        }else{
            debugFlag = "true";
            if(RequestApi.apiUrl.startsWith("https://apptest.edu.example")){
                appVersion = "UAT"+appVersion;
            }else if (RequestApi.apiUrl.startsWith("http://203.0.113.10:8079")){
                appVersion = "LT"+appVersion;
            }else{
                appVersion = "D"+appVersion;
            }
        }

        // Newline-separated key=value pairs ending with errorLog, which holds only the exception's
        // toString and not its stack trace.
        String crashContent = "isDebug="+debugFlag+"\n" +
                "appType="+appType+"\n" +
                "phone=Android\n" +
                "mode="+model+"\n"+
                "systemVersion="+systemVersion+"\n"+
                "appVersion="+appVersion+"\n"+
                "apiVersion=4.0\n"+
                "userName="+user+"\n"+
                "userPhone="+phone+"\n"+
                "time="+ StringUtils2.getCurrentTime("yyyy/MM/dd HH:mm:ss")+"\n"+
                "errorLog="+ex.toString()+"";
        Logger.log("app崩溃 crashContent"," XXXXXXXXX "+crashContent);
        // Only stored here; the report is sent when this text is passed to uploadCrashLog.
        appContext.setCrashLog(crashContent);
    }

    public void uploadCrashLog(String crashContent){
        Logger.log("提交app的崩溃日志"," XXXXXXXXX "+crashContent);
        // Empty input is skipped, so passing the cleared log sends nothing.
        if(!StringUtils2.isEmpty(crashContent)){
            ApiService.logAppError(crashContent , new ResponseCallback2() {
                @Override
                public void onResponse(Object result) {
                    parseUploadResult((String)result);
                }

                @Override
                public void onError(Call call, Exception e) {
                    Logger.log("Crash错误信息", "XXXXXCrash错误信息提交失败");
                }

                public void parseUploadResult(String result){
                    Gson gson = new Gson();
                    CodeMessageBean codeMessageBean = JsonUtils.parseCodeMessage(result);
                    // Code 0 counts as accepted and clears the stored log; a null parse result or
                    // any other code keeps it for a later upload.
                    if(codeMessageBean!=null &&codeMessageBean.getCode()==0){
                        Logger.log("Crash错误信息","XXXXXCrash错误信息提交成功");
                        appContext.setCrashLog("");
                    }else{
                        Logger.log("Crash错误信息","XXXXXCrash错误信息提交失败="+(codeMessageBean == null ? null : codeMessageBean.getMessage()));
                    }
                }
            });
        }

    }


    private void restartApp() {

        Intent intent = new Intent(context, LaunchActivity.class);
        // CLEAR_TASK together with NEW_TASK opens LaunchActivity on a fresh task rather than on
        // top of leftover activities.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        //创建一个延迟执行意图
        PendingIntent restartIntent = PendingIntent.getActivity(appContext.getInstance().getBaseContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        //通过AlarmManager创建定时延迟执行的服务
        AlarmManager mgr = (AlarmManager) appContext.getInstance().getBaseContext().getSystemService(android.content.Context.ALARM_SERVICE);
        // RTC alarms use wall-clock time and do not wake a sleeping device, and FLAG_ONE_SHOT lets
        // the PendingIntent fire once.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
    }
}
