/*
 * Declares integer error codes for HTTP client failures as interface constants, numbered
 * consecutively from 10000 so each failure kind has a distinct value.
 */
package com.netease.yunxin.lite.util.http;

/**
 * Implementing types can use these codes unqualified; values run 10000 to 10012 without gaps.
 */
public interface HttpClientErrorCode {
    int kHttpClientErrorBadURL = 10000;//无效的URL
    int kHttpClientErrorTimedOut = 10001;//请求超时
    int kHttpClientErrorCannotFindHost = 10002;//无法通过DNS解析
    int kHttpClientErrorCannotConnectToHost = 10003;//无法创建socket连接
    int kHttpClientErrorNetworkConnectionLost = 10004;//网络出错，在请求过程中断网
    int kHttpClientErrorNotConnectedTolnternet = 10005;//未连接到互联网
    int kHttpClientErrorlnternationalRoamingOff = 10006;//国际漫游已关闭
    int kHttpClientErrorCallIsActive = 10007;
    int kHttpClientErrorDataNotAllowed = 10008;//不允许使用数据
    int kHttpClientErrorSecureConnectionFailed = 10009;//安全连接失败
    int kHttpClientErrorServerCertificateUntrusted = 10010;//服务器证书不可信
    int kHttpClientErrorTooManyRequests = 10011;//请求过多
    int kHttpClientErrorHTTPSProxyConnectionFailure = 10012;//https代理连接失败
}
