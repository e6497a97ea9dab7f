/*
 * Subclassing TypeReference records StsToken as a type argument that the parser can read at run
 * time.
 */
package app.apm.upload;

import com.galravex.apm.bean.StsToken;
import com.galravex.lib.network.net.AbsBaseRequest;
import com.mitenia.json.TypeReference;

/**
 * 解密后的 sts token 解析为 StsToken
 */
public class TokenTypeAdapter extends TypeReference<StsToken> {

    /**
     * @param callBack the STS request's callback that parses the token
     */
    public TokenTypeAdapter(AbsBaseRequest.CallBack<?> callBack) {
        super();
    }
}
