/*
 * Copies files bundled in the app assets onto the device file system. copy writes one asset under
 * a given directory unless the target already exists. copyFileFromAssets always rewrites one asset
 * into the private jniLibs directory. copysoFileFromAssets copies every file found in each of four
 * asset folders into same-named subfolders of that directory. copy returns the target path in
 * every case, while the other two return an empty string on failure.
 */
package cn.com.talvevo.android.ida.util.pki.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import cn.com.talvevo.mctk.log.config.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CopyFileFromAssets {
    public static String copy(Context context, String oldPath, String newPath, String name) {
        // Example: newPath "/data/x" and name "a.so" give "/data/x/a.so"; oldPath is resolved
        // against the assets root separately, so the two names may differ.
        String newFileName = newPath + File.separator + name;
        FileOutputStream fos = null;
        InputStream is = null;
        File dir = new File(newPath);
        if (!dir.exists()) {
            // mkdir creates only the last path segment, so newPath's parent must already exist.
            dir.mkdir();
        }

        File file = new File(newFileName);
        // An existing file is returned as is; its content is not compared with the asset.
        if (file.exists()) {
            return newFileName;
        } else {
            try {
                is = context.getResources().getAssets().open(oldPath);//oldPath相对于assets目录的相对路径，比如是"aa/bb.txt",不是/aa/bb.txt。
                fos = new FileOutputStream(newFileName);
                int byteCount = 0;
                byte[] buffer = new byte[1024 * 7];
                while ((byteCount = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, byteCount);
                }
            } catch (Exception e) {
                // Errors are only logged, and the target path is still returned below.
                MLog.e("CopyFileFromAssets","copy",e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return newFileName;
        }
    }

    public static String copyFileFromAssets(Context appCtx, String fileName){
        boolean copyIsFinish = false;
        // getDir creates the directory if needed; Android prefixes the folder name with "app_",
        // giving app_jniLibs in the data folder.
        File files = appCtx.getDir("jniLibs", Context.MODE_PRIVATE); //获取应用程序的私有目录：
        File file = new File(files.getAbsolutePath()+File.separator+fileName);//路径加文件名
        try (InputStream is = appCtx.getAssets().open(fileName)) {//assets目录下的fileName文件
            File soOutRealFile = new File(file.getAbsolutePath());
            if (!soOutRealFile.exists()) {
                boolean createNewFile = soOutRealFile.createNewFile();
                Log.d("TAG", "copyFileFromAssets: " + createNewFile);
            }
            try (FileOutputStream fos = new FileOutputStream(soOutRealFile)) {
                byte[] buffer = new byte[1024];
                int count;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
            }
            // Set only after both streams finished without IOException, so it decides between
            // returning the path and returning the empty string.
            copyIsFinish = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(copyIsFinish){//如果拷贝成功，则返回文件在本机的存放路径
            return file.getAbsolutePath();
        }else{
            return "";
        }
    }


    public static final String copysoFileFromAssets(Context context) {
        try {
            //assets中存放so文件的文件夹
            String[] soAbis = {"jitArm32", "jitArm64", "jitX86_64", "jitX86"};//这是一些基本的abi类型，可根据自己的架构进行扩充
            AssetManager assets = context.getAssets();
            //获取应用私有的jniLibs文件夹
            File soOut = context.getDir("jniLibs", Context.MODE_PRIVATE);

            File soAbiRealFile = null;
            for (String soAbi : soAbis) {//复制so文件
                String[] soFilePaths = assets.list(soAbi);
                if (soFilePaths == null || soFilePaths.length <= 0) {
                    continue;
                }
                // Example: for jitArm64 containing libx.so, the copy lands at <jniLibs
                // dir>/jitArm64/libx.so.
                soAbiRealFile = new File(soOut, File.separator + soAbi + File.separator);
                if (!soAbiRealFile.exists()) {
                    soAbiRealFile.mkdirs();
                }
                for (String soFilePath : soFilePaths) {
                    File soOutRealFile = new File(soAbiRealFile.getAbsolutePath() + File.separator + soFilePath);
                    // Existing files are still overwritten on every call, since the output stream
                    // below truncates them.
                    if (!soOutRealFile.exists()) {
                        soOutRealFile.createNewFile();
                    }
                    try (InputStream open = assets.open(soAbi + File.separator + soFilePath);
                         FileOutputStream fos = new FileOutputStream(soOutRealFile)) {//输出流
                        byte[] buff = new byte[1024];
                        int len;
                        while ((len = open.read(buff)) != -1) {
                            fos.write(buff, 0, len);
                        }
                    }
                }
            }

            return soOut.getAbsolutePath();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }
}
