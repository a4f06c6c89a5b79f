/*
 * Renews a stored RSA or SM2 certificate through a server round trip. Each update method loads the
 * key entry with the caller's password and asks the server, via SignDataRequestModel, for a serial
 * number tied to the current certificate, user and month. It signs that serial number with the
 * current key, then builds a P10 request from either the existing key ("delay") or a freshly
 * generated key. The request goes to a UMS or RA service chosen by serverType, and an accepted
 * response is saved under an alias derived from the P10. Every exit path ends in
 * deleteAfterUpdateCert, which uses the shared certHandler to drop either the old certificate or
 * the abandoned new key.
 */
package cn.com.talvevo.mctk.cert.manager.model;

import cn.com.talvevo.android.ida.util.pki.keystore.P10RequestData;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.handler.HardHandler;
import cn.com.talvevo.mctk.cert.manager.CertManagerBase;
import cn.com.talvevo.mctk.cert.manager.modelnet.SignDataRequestModel;
import cn.com.talvevo.mctk.cert.manager.modelnet.UpdateCertRequestModel;
import cn.com.talvevo.mctk.cert.manager.modelnet.ums.UpdateCertUMSRequestModel;
import cn.com.talvevo.mctk.cert.pojo.CertEntry;
import cn.com.talvevo.mctk.cert.pojo.CertResponse;
import cn.com.talvevo.mctk.cert.util.CertFileUtil;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.common.util.CommonUtil;
import cn.com.talvevo.mctk.log.config.MLog;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 证书升级
 */
public class UpdateCertModel extends CertManagerBase {

    /**
     * Only an exact "delay" keeps the existing key pair; any other value, null included, makes the
     * update generate a new key pair.
     */
    private String UPDATE_TYPE_DELAY = "delay";

    /**
     * 升级RSA证书
     * 
     * @param certId
     *            证书唯一id
     * @param contianerId
     *            容器id(未使用)
     * @param password
     *            访问私钥密码
     * @param userId
     *            用户id
     * @param updateType
     *            升级方式
     * 
     * @return 升级是否成功
     * @throws PNXCertException
     */
    public boolean updateRSACert(String certId, String contianerId, String password, String userId, String updateType,
            String month, String serverType) throws PNXCertException {
        reset();
        // These locals live outside the try so the finally cleanup can tell how far the update
        // got: p10alias stays null until a P10 exists, and success turns true only after the new
        // certificate is saved.
        P10RequestData p10Data = null;
        String p10Request = "";
        String p10alias = null;
        boolean isNewKey = true;
        boolean success = false;
        KeyEntry keyentry;
        try {
            keyentry = certHandler.getKeyEntry(certId, password);
            // A missing entry is reported as C0100002; cleanup then does nothing because no P10
            // alias exists yet.
            if (keyentry == null) {
                MLog.e(TAG,"upgradeRSACert error: keyentry is empty");
                throw new PNXCertException("C0100002");
            }
            MLog.e(TAG, "serialNumber:"+keyentry.getCert().getStringSerialNumber());
            MLog.e(TAG, "certAlias:"+certId);
            MLog.e(TAG, "ckid:"+keyentry.getAilas());

            // 获取证书公钥长度
            DEREncodable obj = DERSequence.getInstance(Parser.writeBytes2DERObj(keyentry.getCert().getCertStructure().getSubjectPublicKeyInfo()
                    .getPublicKeyData().getBytes())).getObjectAt(0);
            // For an RSA key the public key bit string is a DER sequence whose first element is
            // the modulus; a non-integer there means the key size cannot be read.
            if (!(obj instanceof DERInteger)) {
                MLog.e(TAG,"upgradeRSACert error: 获取证书密钥长度错误");
                throw new PNXCertException("C0100136");
            }
            // The modulus bit length is the key size, e.g. a 2048-bit modulus gives keySize 2048,
            // and the new P10 is requested at that same size.
            int keySize = ((DERInteger) obj).getValue().bitLength();
            MLog.i("upgradeRSACert","RSACert keysize =>" + keySize);
            // 升级证书先对证书进行签名
            String serialNumber = new SignDataRequestModel().requestSignData(keyentry.getCert().getStringSerialNumber(), userId,
                    month);
            // The server-issued serial number is signed with the current private key, and the
            // Base64 result is what the RA request carries as proof of possession.
            byte[] p7SignData = getP7SignData(certId, serialNumber, password, keyentry);
            String signData = new String(Base64.encode(p7SignData));

            // The handler is given the password before any P10 is built; the SM2 path does the
            // same, but before loading its key entry.
            certHandler.setPrivateKeyPassWord(password);
            if(UPDATE_TYPE_DELAY.equals(updateType)){
                p10Data = genOldRSAP10(serialNumber, keySize, keyentry);
                isNewKey = false;
            }else{
                p10Data = genRSAP10(serialNumber, keySize);
                isNewKey = true;
            }
            p10Request = p10Data.getP10Request();
            // The alias is computed from the P10 text and serves both as the name the new
            // certificate is saved under and as the key deleted if the update fails.
            p10alias = genP10Alias(p10Request);
            // 仅新生成密钥时记录别名
            if(isNewKey){
                CertFileUtil.recordCertAlias(p10alias, "RSA");
                MLog.i("upgradeRSACert","gen p10alias =>"+p10alias);
            }
            
            CertResponse response = null;
            // serverType is matched without regard to case; a value that is neither UMS nor RA
            // leaves response null, so this method returns false and cleanup runs.
            if("UMS".equalsIgnoreCase(serverType)){ 
                response = new UpdateCertUMSRequestModel().requestUpdateCertUSM(userId, month, "", "", p10Request, p10Request);
            }
            if("RA".equalsIgnoreCase(serverType)){
                response = new UpdateCertRequestModel().requestUpdateCert(signData, p10Request, p10Request, userId, month, updateType);
            }
            // The RSA path reports a missing response as false, while the SM2 path throws C0100133
            // for the same case.
            if (response == null) {
                return false;
            } else if(verifyCertResponseFail(response, "RSA", isNewKey)){
               return false;
            } else {
                // success is set only after the save returns, so an exception while saving leaves
                // it false and the new key material is removed.
                saveRSACert(response, p10alias, password, isNewKey, null);
                success = true;
                return true;
            }
        } catch (PNXCertException e) {
            // A PNXCertException passes through unchanged, PKIException and any other exception
            // become C0100103, and client errors keep the server's code and description.
            MLog.e("upgradeRSACert","request RSA cert PKIException" , e );
            throw e;
        } catch (PKIException e) {
            MLog.e("upgradeRSACert","request RSA cert PKIException" , e );
            throw new PNXCertException("C0100103", e);
        } catch (PNXClientException clientException) {
            MLog.e("upgradeRSACert","PNXClientException", clientException);
            throw new PNXCertException(clientException.getErrorCode(), clientException.getErrorDesc());
        } catch (Exception e) {
            MLog.e("upgradeRSACert","request RSA cert Exception", e);
            throw new PNXCertException("C0100103", e);
        } finally {
            // The finally block runs after returns as well as throws, so cleanup happens on every
            // outcome.
            deleteAfterUpdateCert(certId, updateType, success, p10alias, p10Data);
        }
    }

    /**
     * 升级SM2证书
     * 
     * @param certId
     *            证书唯一id
     * @param contianerId
     *            容器id(未使用)
     * @param password
     *            访问私钥密码
     * @param userId
     *            用户id
     * @param updateType
     *            升级方式
     * 
     * @return 升级是否成功
     * @throws PNXCertException
     */
    public boolean UpdateSM2Cert(String certId, String contianerId, String password, String userId, String updateType,
            String month,String serverType) throws PNXCertException {
        reset();
        P10RequestData p10Data = null;
        String p10Request = "";
        String p10alias = null;
        boolean isNewKey = true;
        boolean success = false;
        try {
            // 获取keyentry
            certHandler.setPrivateKeyPassWord(password);

            // Unlike the RSA path, the password is set on the handler before the SM2 entry is
            // loaded.
            KeyEntry keyentry = certHandler.getSm2KeyEntry(certId, password);
            if (keyentry == null) {
                MLog.e(TAG,"keyentry is empty");
                throw new PNXCertException("C0100002");
            }

            // 升级证书先对证书进行签名
            String serialNumber = new SignDataRequestModel().requestSignData(keyentry.getCert().getStringSerialNumber(), userId,
                    month);
            // An empty serial number from the server stops the SM2 update with C0100135 before
            // anything is signed or generated.
            if (CommonUtil.isEmpty(serialNumber)) {
                MLog.e(TAG,"signData is empty");
                throw new PNXCertException("C0100135");
            }
            byte[] p7SignData = getP7SignData(certId, serialNumber, password, keyentry);
            String signData = new String(Base64.encode(p7SignData),StandardCharsets.UTF_8);
            
            // 生成P10
            if(UPDATE_TYPE_DELAY.equals(updateType)){
                // The delay path builds the P10 from the existing key through the handler's
                // session, so no new alias is recorded for it.
                p10Data = getOldSM2P10(serialNumber, certHandler.getSession(), keyentry);
                isNewKey = false;
            }else{
                p10Data = genSM2P10(serialNumber, 1024);
                isNewKey = true;
            }
            
            p10Request = p10Data.getP10Request();
            p10alias = genP10Alias(p10Request);
            if(isNewKey){
                CertFileUtil.recordCertAlias(p10alias, "SM2");
                MLog.i("update_upgradeSM2Cert_10alias","p10alias = >" +p10alias+",certAlias = >"+certId);
            }else{
                MLog.i("delay_upgradeSM2Cert_10alias","p10alias = >" +p10alias+",certAlias = >"+certId);
            }
            CertResponse certResp = null;
            if("UMS".equalsIgnoreCase(serverType)){
                // For UMS, the certificate list is searched for the first entry whose alias equals
                // certId ignoring case. Its serial number and issuer are then sent. If no entry
                // matches, both stay empty strings, the values the RSA path always sends.
                List<CertEntry> certList = getCertList();
                String serialNumber1 = "";
                String oUName = "";
                for(int i = 0;i<certList.size();i++){
                    CertEntry entry = certList.get(i);
                    if(entry != null && certId.equalsIgnoreCase(entry.getAilas())){
                        serialNumber1 = entry.getStringSerialNumber();
                        oUName = entry.getIssuer();
                        break;
                    }
                }
                certResp = new UpdateCertUMSRequestModel().requestUpdateCertUSM(userId, month, serialNumber1, oUName, p10Request, p10Request);
            }
            
            if("RA".equalsIgnoreCase(serverType)){
                certResp = new UpdateCertRequestModel().requestUpdateCert(signData, p10Request, p10Request, userId, month, updateType);
            }

            // A missing SM2 response is an error, not a false result; the finally cleanup still
            // runs first.
            if (certResp == null) {
                throw new PNXCertException("C0100133");
            } else if (verifyCertResponseFail(certResp, "SM2", isNewKey)) {
                return false;
            } else {
                // The CKID from the P10 data is saved with the certificate alongside the alias.
                saveSM2Cert(certResp, p10alias, password, p10Data.getCKID(), isNewKey);
                success = true;
                return true;
            }
        } catch (PNXCertException e) {
            MLog.e(TAG,"upgradeSM2Cert PNXCertException", e);
            throw e;
        } catch (PKIException e) {
            MLog.e("upgradeRSACert","request RSA cert PKIException", e);
            throw new PNXCertException("C0100103", e);
        } catch (PNXClientException clientException) {
            MLog.e("upgradeRSACert","PNXClientException", clientException);
            throw new PNXCertException(clientException.getErrorCode(), clientException.getErrorDesc());
        } catch (Exception e) {
            MLog.e(TAG,"upgradeSM2Cert request SM2 cert Exception", e);
            // Here only the message of the unexpected exception is kept, not the exception itself.
            throw new PNXCertException("C0100103", e.getMessage());
        } finally {
            deleteAfterUpdateCert(certId, updateType, success, p10alias, p10Data);
        }
    }

    /**
     * 证书升级后删除证书
     * 
     * @param certId
     * @param updateType
     * @param success 证书升级是否成功
     * @param p10alias p10的uniqueid
     * @param p10Data p10信息
     */
    private void deleteAfterUpdateCert(String certId, String updateType, boolean success, String p10alias,
            P10RequestData p10Data) {
        // Only the "update" type deletes anything: "delay" reuses the existing key, so there is
        // nothing to discard. The null alias check skips cleanup when the update failed before a
        // P10 was built.
        if("update".equals(updateType)){
            // 更新成功，删除更新前的旧证书
            // 更新失败，删除请求证书时生成的P10与新密钥对
            if(p10alias != null){
                if(!success){
                    // A hardware handler removes the failed key by its CKID, while other handlers
                    // remove it by the P10 alias. On success the old certificate is removed by
                    // certId instead.
                    if(certHandler instanceof HardHandler){
                        if(p10Data != null){
                            deleteExistCert(p10Data.getCKID());
                        }
                    }else{
                        deleteExistCert(p10alias);
                    }
                }else{
                    deleteExistCert(certId);
                }
            }
        }
    }
}
