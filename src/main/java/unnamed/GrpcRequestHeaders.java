/*
 * Builds the ordered header list for an outgoing gRPC request over HTTP/2. createRequestHeaders
 * first passes the caller's metadata through removeReservedHeaders. It then adds the scheme,
 * method, authority and path pseudo-headers, followed by user-agent, content-type and te. Last, it
 * appends the caller's remaining headers, converted from Metadata into Header pairs. The static
 * Header constants are shared by every call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class GrpcRequestHeaders {
    public static final Header httpsScheme= new Header(Header.TARGET_SCHEME, "https");
    public static final Header httpScheme = new Header(Header.TARGET_SCHEME, "http");
    public static final Header postMethod = new Header(Header.TARGET_METHOD, "POST");
    public static final Header getMethod = new Header(Header.TARGET_METHOD, "GET");


    public static final Header grpcContentType = new Header(GrpcUtil.CONTENT_TYPE_KEY.d(), "application/grpc");
    public static final Header teTrailers = new Header("te", "trailers");



    private static List<Header> appendUserHeaders(List<Header> list, io.grpc.Metadata userHeaders) {
        byte[][] serializedUserHeaders = TransportFrameUtil.toHttp2Headers(userHeaders);
        // The serialized form alternates key and value arrays, so the loop steps by two and takes
        // index + 1 as the value.
        for (int index = 0; index < serializedUserHeaders.length; index += 2) {
            byte[] key = serializedUserHeaders[index];
            byte[] value = serializedUserHeaders[index + 1];
            ByteString keyByteString = ByteString.of(key);
            // Skip empty keys and pseudo-headers starting with ':'
            if (keyByteString.size() == 0 || keyByteString.getByte(0) == 58) {
                continue;
            }
            list.add(new Header(keyByteString, ByteString.of(value)));
        }
        return list;
    }

    /**
     * Factory method for the initial request headers.
     */
    public static List<Header> createRequestHeaders(
            io.grpc.Metadata userHeaders,
            String defaultPath,
            String authority,
            String userAgent,
            boolean useGet,
            boolean usePlaintext) {
        Preconditions.checkNotNull(userHeaders, "headers");
        Preconditions.checkNotNull(defaultPath, "defaultPath");
        Preconditions.checkNotNull(authority, "authority");
        // Discard any application supplied duplicates of the reserved headers
        removeReservedHeaders(userHeaders);
        List<Header> result = new ArrayList<>(io.grpc.InternalMetadata.headerCount(userHeaders)
                // room for the 7 headers added below
                + 7);
        // Pseudo-headers go in first because HTTP/2 requires them before regular headers; user
        // headers are appended only at the end, which keeps that order.
        if (usePlaintext) {
            result.add(httpScheme);
        } else {
            result.add(httpsScheme);
        }

        if (useGet) {
            result.add(getMethod);
        } else {
            result.add(postMethod);
        }
        result.add(new Header(Header.TARGET_AUTHORITY, authority));
        result.add(new Header(Header.TARGET_PATH, defaultPath));
        // userAgent is not null-checked, unlike the three arguments above.
        result.add(new Header(GrpcUtil.USER_AGENT_KEY.d(), userAgent));
        result.add(grpcContentType);
        result.add(teTrailers);
        // User headers are added to the same list, and that list is returned.
        return appendUserHeaders(result, userHeaders);
    }

    private static void removeReservedHeaders(io.grpc.Metadata userHeaders) {
        userHeaders.e(GrpcUtil.CONTENT_TYPE_KEY);
        userHeaders.e(GrpcUtil.TE_HEADER);
        userHeaders.e(GrpcUtil.USER_AGENT_KEY);
    }
}
