/*
 * Reuses all of SoftHandler's file storage and differs only in its handler type.
 */
package cn.com.talvevo.mctk.cert.handler;

import cn.com.talvevo.mctk.common.handler.HandlerTypeEnum;
import cn.com.talvevo.mctk.common.init.PNXClientContext;

/**
 * 硬件（SDKEY）证书存储：密钥运算走 JHARD_ANDROID 会话（AbstractCardHandler.getSession 按 HADR 打开），
 * 证书与密钥文件的保存方式同软证书
 */
public class HardHandler extends SoftHandler {

    public HardHandler(PNXClientContext pnxClientContext) {
        super(pnxClientContext);
        // Runs after super, so HADR replaces the SOFT type that SoftHandler's constructor sets.
        setHandlerType(HandlerTypeEnum.HADR);
    }
}
