/*
 * Runs five Cognito Sync calls (list datasets, describe dataset, list records, update records,
 * delete dataset) through the inherited client instead of the superclass's own request path. Each
 * override builds a marshaller for its request type, turns the request into a wire request, and
 * passes it to invoke with the matching JSON result unmarshaller. invoke adds the execution
 * context, endpoint, clock offset and credentials, then executes the request. Any other inherited
 * call still takes the superclass's path.
 */
package com.bravivel.amazon;

import com.amazonaws.AmazonWebServiceRequest;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.Request;
import com.amazonaws.Response;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.http.ExecutionContext;
import com.amazonaws.http.JsonErrorResponseHandler;
import com.amazonaws.http.JsonResponseHandler;
import com.amazonaws.services.cognitosync.AmazonCognitoSyncClient;
import com.amazonaws.services.cognitosync.model.DeleteDatasetRequest;
import com.amazonaws.services.cognitosync.model.DeleteDatasetResult;
import com.amazonaws.services.cognitosync.model.DescribeDatasetRequest;
import com.amazonaws.services.cognitosync.model.DescribeDatasetResult;
import com.amazonaws.services.cognitosync.model.ListDatasetsRequest;
import com.amazonaws.services.cognitosync.model.ListDatasetsResult;
import com.amazonaws.services.cognitosync.model.ListRecordsRequest;
import com.amazonaws.services.cognitosync.model.ListRecordsResult;
import com.amazonaws.services.cognitosync.model.UpdateRecordsRequest;
import com.amazonaws.services.cognitosync.model.UpdateRecordsResult;
import com.amazonaws.services.cognitosync.model.transform.DeleteDatasetRequestMarshaller;
import com.amazonaws.services.cognitosync.model.transform.DeleteDatasetResultJsonUnmarshaller;
import com.amazonaws.services.cognitosync.model.transform.DescribeDatasetRequestMarshaller;
import com.amazonaws.services.cognitosync.model.transform.DescribeDatasetResultJsonUnmarshaller;
import com.amazonaws.services.cognitosync.model.transform.ListDatasetsRequestMarshaller;
import com.amazonaws.services.cognitosync.model.transform.ListDatasetsResultJsonUnmarshaller;
import com.amazonaws.services.cognitosync.model.transform.ListRecordsRequestMarshaller;
import com.amazonaws.services.cognitosync.model.transform.ListRecordsResultJsonUnmarshaller;
import com.amazonaws.services.cognitosync.model.transform.UpdateRecordsRequestMarshaller;
import com.amazonaws.services.cognitosync.model.transform.UpdateRecordsResultJsonUnmarshaller;
import com.amazonaws.transform.JsonUnmarshallerContext;
import com.amazonaws.transform.Unmarshaller;

/**
 * The Cognito Sync client for the calls that CognitoSyncManager makes. The last Cognito Sync
 * module (2.20.1) was built against an older SDK core: its own request path reads the core's
 * timeOffset as an int, which core 2.81.1 holds as a long (NoSuchFieldError at the first call).
 * This sends the module's own marshalled requests through the current core instead.
 */
class NimbusCognitoSyncClient extends AmazonCognitoSyncClient {
    /**
     * Kept for invoke, which asks it for credentials whenever a request carries none of its own.
     */
    private final AWSCredentialsProvider credentialsProvider;

    /**
     * The superclass gets the same provider and configuration, so the inherited client and
     * endpoint that invoke uses are set up from them.
     */
    NimbusCognitoSyncClient(AWSCredentialsProvider credentialsProvider, ClientConfiguration configuration) {
        super(credentialsProvider, configuration);
        this.credentialsProvider = credentialsProvider;
    }

    /**
     * A new marshaller and unmarshaller are made per call, so no parsing state is shared between
     * calls.
     */
    @Override
    public ListDatasetsResult listDatasets(ListDatasetsRequest request) {
        return invoke(request, new ListDatasetsRequestMarshaller().marshall(request), new ListDatasetsResultJsonUnmarshaller());
    }

    @Override
    public DescribeDatasetResult describeDataset(DescribeDatasetRequest request) {
        return invoke(request, new DescribeDatasetRequestMarshaller().marshall(request), new DescribeDatasetResultJsonUnmarshaller());
    }

    @Override
    public ListRecordsResult listRecords(ListRecordsRequest request) {
        return invoke(request, new ListRecordsRequestMarshaller().marshall(request), new ListRecordsResultJsonUnmarshaller());
    }

    @Override
    public UpdateRecordsResult updateRecords(UpdateRecordsRequest request) {
        return invoke(request, new UpdateRecordsRequestMarshaller().marshall(request), new UpdateRecordsResultJsonUnmarshaller());
    }

    @Override
    public DeleteDatasetResult deleteDataset(DeleteDatasetRequest request) {
        return invoke(request, new DeleteDatasetRequestMarshaller().marshall(request), new DeleteDatasetResultJsonUnmarshaller());
    }

    /**
     * X is the result type and Y the model request type; original supplies the context and any
     * per-request credentials, while request is the marshalled form that is actually sent.
     */
    private <X, Y extends AmazonWebServiceRequest> X invoke(Y original, Request<Y> request, Unmarshaller<X, JsonUnmarshallerContext> unmarshaller) {
        // The context from the model request carries its metrics and the client's request
        // handlers, so handlers loaded for this client still run.
        ExecutionContext context = createExecutionContext(original);
        request.setAWSRequestMetrics(context.getAwsRequestMetrics());
        // The marshalled request has no endpoint yet; without this line it would have no host to
        // go to.
        request.setEndpoint(endpoint);
        // The client's clock offset goes into signing, so a skewed device clock does not get the
        // request rejected.
        request.setTimeOffset(getTimeOffset());
        // Credentials attached to the request win; otherwise the provider supplies them, and it
        // may fetch or refresh them at this point.
        AWSCredentials credentials = original.getRequestCredentials() != null ? original.getRequestCredentials() : credentialsProvider.getCredentials();
        context.setCredentials(credentials);
        // Success is parsed by the given unmarshaller, and service errors by the inherited error
        // unmarshallers; a failure is thrown as an exception rather than returned.
        Response<X> response = client.execute(request, new JsonResponseHandler<X>(unmarshaller), new JsonErrorResponseHandler(jsonErrorUnmarshallers), context);
        return response.getAwsResponse();
    }
}
