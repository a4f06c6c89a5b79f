package cn.com.talvevo.mctk.cert.support;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;

/**
 * 证书删除接口层
 */
public abstract class CertSupport371 extends CertSupportBase {

    /**
     * 删除证书
     *
     * @param alias 证书别名
     * @param pin   证书口令
     * @return 删除结果
     * @throws PNXCertException
     */
    public abstract boolean deleteCert(String alias, String pin) throws PNXCertException;
}
