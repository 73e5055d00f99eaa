/*
 * Lets JavaScript append to, create, check for and delete a log file through LogHelper, under the
 * module name GNBLogPlugin. Every call except writeLogWithTitle uses the file name from the
 * SAVE_LOG_FILE_PATH string resource. writeLogWithTitle instead passes the caller's title to
 * LogHelper.write in that position.
 */
package ugen.plugin.basenative;

import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lanmetix.kitchen.R;
import com.utils.logHelper.LogHelper;

import java.io.File;
import java.io.IOException;

public class GNBLogPlugin  extends ReactContextBaseJavaModule {
    private Context mContext;

    GNBLogPlugin(ReactApplicationContext context){
        mContext = context;
    }
    @ReactMethod
    public void  writeLog(String  content,Promise promise){
        LogHelper.write(content,mContext.getString(R.string.SAVE_LOG_FILE_PATH));
        // Resolves true whatever LogHelper.write did, so it only signals that the call returned.
        promise.resolve(true);
    }
    @ReactMethod
    public void writeLogWithTitle(String  content,String title){
        LogHelper.write(content,title);
    }
    @ReactMethod
    public void  removeLogFile(Promise promise){
        boolean  result=LogHelper.deleteSingleFile(mContext.getString(R.string.SAVE_LOG_FILE_PATH));
        promise.resolve(result);
    }
    @ReactMethod
    public void  checkLogFileExistence(Promise promise){
       boolean  result= LogHelper.checkLogFileExistence(mContext.getString(R.string.SAVE_LOG_FILE_PATH));
        promise.resolve(result);
    }

    @ReactMethod
    public void  createLogFile(Promise promise){
        String name = mContext.getString(R.string.SAVE_LOG_FILE_PATH);
        try {
            // createNewFile leaves an existing file untouched. An IOException is only printed, and
            // the promise then reports whether the file exists, so JavaScript gets the actual
            // state either way.
            new File(LogHelper.getLogFilePath(name)).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        promise.resolve(LogHelper.checkLogFileExistence(name));
    }


    @Override
    public String getName() {
        return  "GNBLogPlugin";
    }
}
