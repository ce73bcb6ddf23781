/*
 * Parses the payment result string into its status and result values. The memo item is skipped,
 * and a null string leaves both fields null.
 */
package main.com.bellatro.order_lib.pay;

/**
 * 支付宝支付结果，解析 PayTask.pay 返回的字符串，例如
 * "resultStatus={9000};memo={};result={...}"：各项以 ';' 分隔，值在花括号内（值里可以有 ';'）。
 */
public class AliPayResult {

    private String resultStatus;
    private String result;

    public AliPayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // The split breaks only at a ';' that is followed by a known key, so
        // "resultStatus={9000};memo={a;b};result={x}" gives three items and memo keeps "a;b".
        for (String item : rawResult.split(";(?=(resultStatus|memo|result)=\\{)")) {
            // resultStatus has to be tested first, because it also starts with "result".
            if (item.startsWith("resultStatus")) {
                resultStatus = valueOf(item, "resultStatus");
            } else if (item.startsWith("result")) {
                result = valueOf(item, "result");
            }
        }
    }

    /** "key={value}" 中的 value。 */
    private static String valueOf(String item, String key) {
        String prefix = key + "={";
        if (!item.startsWith(prefix) || !item.endsWith("}")) {
            // A malformed item gives an empty string, not null.
            return "";
        }
        return item.substring(prefix.length(), item.length() - 1);
    }

    /** 9000 成功，8000 处理中，其他为失败或取消（6001 用户取消）。 */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
