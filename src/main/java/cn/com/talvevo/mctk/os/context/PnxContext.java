/*
 * Bundles crypto, auth, certificate, common, licence, network and log operations behind one
 * Android-backed object. Instances come only from createPnxContext, which stores the Context and
 * builds a PnxContextWrapper over that same Context. Every interface method except getOS forwards
 * its arguments unchanged to that wrapper, so results and exceptions are the wrapper's. Each
 * createPnxContext call builds a fresh instance with its own wrapper.
 */
package cn.com.talvevo.mctk.os.context;

import android.content.Context;

import cn.com.talvevo.mctk.os.bussiness.IAuth;
import cn.com.talvevo.mctk.os.bussiness.ICert;
import cn.com.talvevo.mctk.os.bussiness.ICommon;
import cn.com.talvevo.mctk.os.bussiness.ICrypto;
import cn.com.talvevo.mctk.os.bussiness.ILic;
import cn.com.talvevo.mctk.os.bussiness.ILog;
import cn.com.talvevo.mctk.os.bussiness.INetwork;
import cn.com.talvevo.mctk.os.exception.PNXOSException;

import java.io.File;
import java.io.InputStream;

public class PnxContext implements IPnxContext,ICrypto, IAuth, ICert, ICommon, ILic,INetwork, ILog {
    /**
     * Kept here only so getContext can hand it back; the wrapper holds its own reference to the
     * same Context.
     */
    private Context mContext;

    public Context getContext(){
        return this.mContext;
    }

    /**
     * Set in the Context constructor; the private no-arg constructor leaves it unset, and
     * createPnxContext only reaches the Context constructor.
     */
    private PnxContextWrapper pnxContextWrapper;

    private PnxContext(){}

    private PnxContext(Context mContext){
        this.mContext = mContext;
        this.pnxContextWrapper = new PnxContextWrapper(mContext);
    }

    /**
     * Nothing is cached: two calls with the same Context give two separate objects, each with its
     * own wrapper.
     */
    public static PnxContext createPnxContext(Context mContext){
        return new PnxContext(mContext);
    }

    @Override
    public void setSettingsParam(String key, String value) {
        pnxContextWrapper.setSettingsParam(key,value);
    }

    @Override
    public String getSettingsParam(String key) {
        return pnxContextWrapper.getSettingsParam(key);
    }

    @Override
    public void spUtilPut(String key, String value) {
        pnxContextWrapper.spUtilPut(key,value);
    }

    @Override
    public String spUtilGet(String key, String defaultValue) {
        return pnxContextWrapper.spUtilGet(key,defaultValue);
    }

    @Override
    public void spUtilRemove(String key) {
        pnxContextWrapper.spUtilRemove(key);
    }

    @Override
    public String getAuthDevInfo() {
        return pnxContextWrapper.getAuthDevInfo();
    }

    /**
     * Variant of the two-argument form that names the preference file; the wrapper passes fileName
     * on as the preference name.
     */
    @Override
    public void setSettingsParam(String key, String value, String fileName) {
        pnxContextWrapper.setSettingsParam(key,value,fileName);
    }

    @Override
    public String getSettingsParam(String key, String fileName) {
        return pnxContextWrapper.getSettingsParam(key,fileName);
    }

    @Override
    public void clearSettingsParam(String key) {
        pnxContextWrapper.clearSettingsParam(key);
    }

    @Override
    public String getAppPackage() {
        return pnxContextWrapper.getAppPackage();
    }

    @Override
    public String getExternalFilPath() {
        return pnxContextWrapper.getExternalFilPath();
    }

    @Override
    public boolean isJCE() {
        return pnxContextWrapper.isJCE();
    }

    @Override
    public String assignStore(String certStorage) {
        return pnxContextWrapper.assignStore(certStorage);
    }

    @Override
    public void setAndroidContext() {
        pnxContextWrapper.setAndroidContext();
    }

    /**
     * The wrapper throws PNXOSException with code C0000116 when external storage is not mounted,
     * and leaves the path unchanged.
     */
    @Override
    public void setModuleCertFilePath(String certPath) throws PNXOSException {
        pnxContextWrapper.setModuleCertFilePath(certPath);
    }

    /**
     * The wrapper swaps pkgName into this app's external files path, or builds the standard
     * Android/data path for it; it throws when external storage is not mounted.
     */
    @Override
    public String getModuleCertFilePathByPkg(String pkgName) throws PNXOSException {
        return pnxContextWrapper.getModuleCertFilePathByPkg(pkgName);
    }

    @Override
    public void setCertFilePath(String type, String filePath) throws PNXOSException {
        pnxContextWrapper.setCertFilePath(type,filePath);
    }

    @Override
    public String getDevIDFilter() {
        return pnxContextWrapper.getDevIDFilter();
    }

    @Override
    public File getAnsiFile() {
        return pnxContextWrapper.getAnsiFile();
    }

    @Override
    public byte[] getLicData() {
        return pnxContextWrapper.getLicData();
    }

    @Override
    public String getLicIP() {
        return pnxContextWrapper.getLicIP();
    }

    @Override
    public String getLicPort() {
        return pnxContextWrapper.getLicPort();
    }

    @Override
    public String getLicvalidDate() {
        return pnxContextWrapper.getLicvalidDate();
    }

    @Override
    public String getLicSignure() {
        return pnxContextWrapper.getLicSignure();
    }

    @Override
    public boolean licISL() {
        return pnxContextWrapper.licISL();
    }

    @Override
    public String[] getWebCertList() {
        return pnxContextWrapper.getWebCertList();
    }

    @Override
    public InputStream getInputStreamByName(String certName) {
        return pnxContextWrapper.getInputStreamByName(certName);
    }

    @Override
    public String getLocalPath() {
        return pnxContextWrapper.getLocalPath();
    }
    @Override
    public String getLocalPath(String fileName) {
        return pnxContextWrapper.getLocalPath(fileName);
    }

    @Override
    public void initLog() {
        pnxContextWrapper.initLog();
    }

    /**
     * Answered here without the wrapper, as the fixed string "Android".
     */
    @Override
    public String getOS() {
        return "Android";
    }
}
