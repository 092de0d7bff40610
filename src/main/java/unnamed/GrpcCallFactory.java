/*
 * Creates a client call for a method descriptor, given the call options and the request metadata.
 */
package unnamed;

public interface GrpcCallFactory {
  <ReqT, RespT> ClientCall<ReqT, RespT> newCall(
      MethodDescriptor<ReqT, RespT> method, io.grpc.b options, RequestMetadata metadata);
}
