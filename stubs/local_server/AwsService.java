// Local stand-in for the part of AWS that com.bravivel.amazon reaches through the AWS Android SDK, served by
// LocalServer on the same port: Cognito identity (credentials for the identities and OpenID tokens that
// user:getCognitoToken hands out), Cognito Sync (datasets stored per identity, record by record, with sync counts),
// DynamoDB (Scan, GetItem, Query over the content tables of content.json, per language) and S3 (GET of the content
// bucket: one-second tones and plain images made in memory). Not AWS: SigV4 signatures are not checked, but every
// call must carry credentials that this server issued, and they act only for their own identity.
package local_server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

class AwsService {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Logins key of the OpenID token of a developer-authenticated identity. */
    private static final String COGNITO_LOGIN = "cognito-identity.amazonaws.com";
    private static final long CREDENTIALS_SECONDS = 3600;
    private static final int SCAN_PAGE_BYTES = 1024 * 1024;
    private static final Pattern SYNC_PATH = Pattern.compile("/identitypools/([^/]+)/identities/([^/]+)/datasets(?:/([^/]+)(/records)?)?");
    private static final Pattern DATASET_NAME = Pattern.compile("[A-Za-z0-9_.:-]{1,128}");
    private static final String[] LANGUAGES = {"ru"};

    static class Credentials {
        String accessKeyId, secretKey, sessionToken, identityId;
        long expires;   // epoch seconds
    }

    static class Dataset {
        String name;
        long created, modified, syncCount;
        String modifiedBy;
        final Map<String, Rec> records = new LinkedHashMap<>();
    }

    static class Rec {
        String key, value, modifiedBy;
        long syncCount, modified, deviceModified;
    }

    private final LocalServer server;
    private final SecureRandom random = new SecureRandom();
    private final String identityPoolId, bucket;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();     // table name -> items (plain JSON)
    private final Set<String> objects = new TreeSet<>();                      // keys in the bucket
    private final Map<String, Credentials> credentials = new HashMap<>();     // access key id -> credentials
    private final Map<String, Map<String, Dataset>> datasets = new HashMap<>(); // identity -> name -> dataset
    private final Map<String, String> syncSessions = new HashMap<>();        // sync session token -> identity

    AwsService(LocalServer server, JsonObject content) {
        this.server = server;
        identityPoolId = content.get("identityPoolId").getAsString();
        bucket = content.get("bucket").getAsString();
        for (Map.Entry<String, JsonElement> t : content.getAsJsonObject("tables").entrySet()) {
            List<JsonObject> en = new ArrayList<>();
            Map<String, List<JsonObject>> other = new HashMap<>();
            for (JsonElement e : t.getValue().getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                JsonObject ru = item.has("ru") ? item.remove("ru").getAsJsonObject() : new JsonObject();
                en.add(item);
                for (String lang : LANGUAGES) {
                    JsonObject local = item.deepCopy();
                    for (Map.Entry<String, JsonElement> f : ru.entrySet()) local.add(f.getKey(), f.getValue());
                    other.computeIfAbsent(lang, k -> new ArrayList<>()).add(local);
                }
                collectObjects(item);
            }
            tables.put(t.getKey(), en);
            for (Map.Entry<String, List<JsonObject>> o : other.entrySet()) tables.put(t.getKey() + "_" + o.getKey(), o.getValue());
        }
    }

    /** Every media file that the content names is an object of the bucket. */
    private void collectObjects(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) collectObjects(f.getValue());
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) collectObjects(x);
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString().replace("{base}", "");
            if (s.matches("[A-Za-z0-9/_.-]+\\.(wav|png)")) objects.add(s);
        }
    }

    /** Credentials issued to this identity, for tests. */
    synchronized int credentialsIssued(String identityId) {
        int n = 0;
        for (Credentials c : credentials.values()) if (c.identityId.equals(identityId)) n++;
        return n;
    }

    /** A record's value as the server holds it (null when absent or removed), for tests. */
    synchronized String record(String identityId, String dataset, String key) {
        Dataset d = datasets.getOrDefault(identityId, new HashMap<>()).get(dataset);
        Rec r = d == null ? null : d.records.get(key);
        return r == null ? null : r.value;
    }

    /** The reply to an AWS request, or null when the request is none of these. */
    LocalServer.Reply handle(String method, String path, Map<String, String> q, Headers h, byte[] in, String base) {
        try {
            String target = h.getFirst("X-Amz-Target");
            // Operations are chosen by X-Amz-Target alone; the Host header and signing region are
            // not looked at, so any endpoint name reaches DynamoDB or Cognito here.
            if (target != null && method.equals("POST")) {
                if (target.startsWith("AWSCognitoIdentityService.")) return identity(target.substring(target.indexOf('.') + 1), body(in));
                if (target.startsWith("DynamoDB_20120810.")) return dynamo(target.substring(target.indexOf('.') + 1), body(in), h, q, base);
                return jsonError(400, "UnknownOperationException", "unknown target " + target, "1.1");
            }
            if (path.startsWith("/identitypools/")) return sync(method, path, q, h, in);
            if (method.equals("GET") || method.equals("HEAD")) {
                String key = decode(path.substring(1));
                if (key.startsWith(bucket + "/")) key = key.substring(bucket.length() + 1);
                if (objects.contains(key)) return s3Get(key, q, h);
            }
            return null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return jsonError(500, "InternalFailure", String.valueOf(e), "1.1");
        }
    }

    // ---- credentials

    private Credentials issue(String identityId) {
        Credentials c = new Credentials();
        c.accessKeyId = "ASIA" + hex(8).toUpperCase(Locale.ROOT);
        c.secretKey = hex(20);
        c.sessionToken = hex(32);
        c.identityId = identityId;
        c.expires = now() + CREDENTIALS_SECONDS;
        credentials.put(c.accessKeyId, c);
        return c;
    }

    /** The issued credentials that the request names (Authorization header or presigned query), or null. */
    private Credentials caller(Headers h, Map<String, String> q) {
        String akid = null;
        String auth = h.getFirst("Authorization");
        if (auth != null) {
            Matcher m = Pattern.compile("Credential=([^/,\\s]+)/").matcher(auth);
            if (m.find()) akid = m.group(1);
        }
        // For presigned URLs only the access key part of X-Amz-Credential is read; the date,
        // region and service in its scope are not checked against the request, as AWS would.
        if (akid == null && q.get("X-Amz-Credential") != null) akid = q.get("X-Amz-Credential").split("/")[0];
        String token = h.getFirst("X-Amz-Security-Token") != null ? h.getFirst("X-Amz-Security-Token") : q.get("X-Amz-Security-Token");
        Credentials c = akid == null ? null : credentials.get(akid);
        return c != null && c.sessionToken.equals(token) ? c : null;
    }

    // ---- Cognito identity (JSON 1.1)

    private LocalServer.Reply identity(String op, JsonObject b) {
        JsonObject logins = b.has("Logins") ? b.getAsJsonObject("Logins") : new JsonObject();
        String token = str(logins, COGNITO_LOGIN);
        String owner = token == null ? null : server.identityForToken(token);
        switch (op) {
            case "GetId": {
                if (!identityPoolId.equals(str(b, "IdentityPoolId"))) return jsonError(400, "ResourceNotFoundException", "IdentityPool '" + str(b, "IdentityPoolId") + "' not found.", "1.1");
                // No identity is ever created here: GetId only returns the one LocalServer has
                // already tied to the login token, while Cognito's GetId can make a new identity.
                if (owner == null) return jsonError(400, "NotAuthorizedException", "Invalid login token.", "1.1");
                return json(obj("IdentityId", owner), "1.1");
            }
            case "GetCredentialsForIdentity":
            case "GetOpenIdToken": {
                String id = str(b, "IdentityId");
                if (id == null || !id.startsWith(identityPoolId.substring(0, identityPoolId.indexOf(':') + 1)))
                    return jsonError(400, "InvalidParameterException", "1 validation error detected: Value at 'identityId' failed to satisfy constraint", "1.1");
                if (token == null) return jsonError(400, "NotAuthorizedException", "Unauthenticated access is not supported for this identity pool.", "1.1");
                if (!id.equals(owner)) return jsonError(400, "NotAuthorizedException", "Invalid login token. Token is not from the supported provider of this identity pool or does not match the identity.", "1.1");
                // GetOpenIdToken hands back the caller's own login token unchanged, whereas
                // Cognito issues a new OpenID token of its own.
                if (op.equals("GetOpenIdToken")) return json(obj("IdentityId", id, "Token", token), "1.1");
                Credentials c = issue(id);
                return json(obj("IdentityId", id, "Credentials", obj("AccessKeyId", c.accessKeyId, "SecretKey", c.secretKey,
                        "SessionToken", c.sessionToken, "Expiration", c.expires)), "1.1");
            }
            default:
                return jsonError(400, "UnknownOperationException", "unknown operation " + op, "1.1");
        }
    }

    // ---- DynamoDB (JSON 1.0)

    private LocalServer.Reply dynamo(String op, JsonObject b, Headers h, Map<String, String> q, String base) {
        Credentials c = caller(h, q);
        if (c == null) return jsonError(400, "UnrecognizedClientException", "The security token included in the request is invalid.", "1.0");
        if (c.expires < now()) return jsonError(400, "ExpiredTokenException", "The security token included in the request is expired", "1.0");
        String table = str(b, "TableName");
        List<JsonObject> items = table == null ? null : tables.get(table);
        if (items == null) return jsonError(400, "ResourceNotFoundException", "Requested resource not found", "1.0");
        switch (op) {
            case "GetItem": {
                String id = keyValue(b.getAsJsonObject("Key"));
                for (JsonObject item : items) {
                    // The whole item comes back: ProjectionExpression, AttributesToGet and
                    // ConsistentRead are ignored, while DynamoDB would return only the projected
                    // attributes.
                    if (item.has("id") && item.get("id").getAsString().equals(id)) return json(obj("Item", toDynamo(item, base)), "1.0");
                }
                return json(new JsonObject(), "1.0");
            }
            case "Scan":
                // FilterExpression, ProjectionExpression and parallel-scan Segment settings are
                // ignored, so every item is returned and ScannedCount always equals Count;
                // DynamoDB applies the filter after reading and counts the two separately.
                return page(items, b, base);
            case "Query": {
                String id = queryKey(b);
                if (id == null) return jsonError(400, "ValidationException", "Query condition missed key schema element: id", "1.0");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject item : items) if (item.has("id") && item.get("id").getAsString().equals(id)) found.add(item);
                return page(found, b, base);
            }
            default:
                return jsonError(400, "UnknownOperationException", "unknown operation " + op, "1.0");
        }
    }

    /** One page of Scan/Query: from after ExclusiveStartKey, up to Limit items or about 1 MB. */
    private LocalServer.Reply page(List<JsonObject> items, JsonObject b, String base) {
        int from = 0;
        if (b.has("ExclusiveStartKey")) {
            String start = keyValue(b.getAsJsonObject("ExclusiveStartKey"));
            for (int i = 0; i < items.size(); i++) if (items.get(i).get("id").getAsString().equals(start)) from = i + 1;
        }
        int limit = b.has("Limit") ? b.get("Limit").getAsInt() : Integer.MAX_VALUE, bytes = 0, i = from;
        JsonArray out = new JsonArray();
        while (i < items.size() && out.size() < limit && bytes < SCAN_PAGE_BYTES) {
            JsonObject item = toDynamo(items.get(i++), base);
            bytes += item.toString().length();
            out.add(item);
        }
        JsonObject r = obj("Count", out.size(), "ScannedCount", out.size(), "Items", out);
        if (i < items.size()) r.add("LastEvaluatedKey", obj("id", obj("S", items.get(i - 1).get("id").getAsString())));
        return json(r, "1.0");
    }

    private static String keyValue(JsonObject key) {
        return key == null || !key.has("id") ? null : str(key.getAsJsonObject("id"), "S");
    }

    /** The hash key value of a Query: KeyConditions {id: EQ} or KeyConditionExpression "id = :v" (names and values resolved). */
    private static String queryKey(JsonObject b) {
        // Only an equality on the id hash key is understood; a sort-key condition joined with AND,
        // which DynamoDB accepts, fails the pattern and the Query is refused as missing the key.
        if (b.has("KeyConditions")) {
            JsonObject cond = b.getAsJsonObject("KeyConditions").getAsJsonObject("id");
            if (cond == null || !"EQ".equals(str(cond, "ComparisonOperator"))) return null;
            return str(cond.getAsJsonArray("AttributeValueList").get(0).getAsJsonObject(), "S");
        }
        Matcher m = Pattern.compile("^\\s*(#?\\w+)\\s*=\\s*(:\\w+)\\s*$").matcher(String.valueOf(str(b, "KeyConditionExpression")));
        if (!m.matches()) return null;
        String name = m.group(1).startsWith("#") ? str(b.getAsJsonObject("ExpressionAttributeNames"), m.group(1)) : m.group(1);
        if (!"id".equals(name) || !b.has("ExpressionAttributeValues")) return null;
        JsonObject v = b.getAsJsonObject("ExpressionAttributeValues").getAsJsonObject(m.group(2));
        return v == null ? null : str(v, "S");
    }

    /** Plain JSON to DynamoDB's typed JSON; {base} becomes this server's address. */
    private static JsonObject toDynamo(JsonObject item, String base) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> f : item.entrySet()) out.add(f.getKey(), value(f.getValue(), base));
        return out;
    }

    private static JsonObject value(JsonElement e, String base) {
        if (e == null || e.isJsonNull()) return obj("NULL", true);
        if (e.isJsonObject()) return obj("M", toDynamo(e.getAsJsonObject(), base));
        if (e.isJsonArray()) {
            JsonArray l = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) l.add(value(x, base));
            return obj("L", l);
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return obj("BOOL", p.getAsBoolean());
        if (p.isNumber()) return obj("N", p.getAsString());
        return obj("S", p.getAsString().replace("{base}", base));
    }

    // ---- Cognito Sync (REST JSON)

    private LocalServer.Reply sync(String method, String path, Map<String, String> q, Headers h, byte[] in) {
        // Only the dataset list, one dataset, its records, record updates and dataset deletion are
        // served; other Cognito Sync calls such as device registration or dataset subscription
        // fall through to 404.
        Matcher m = SYNC_PATH.matcher(path);
        if (!m.matches()) return syncError(404, "ResourceNotFoundException", "no such resource: " + method + " " + path);
        String pool = decode(m.group(1)), identity = decode(m.group(2)), name = m.group(3) == null ? null : decode(m.group(3));
        Credentials c = caller(h, q);
        if (c == null || c.expires < now()) return syncError(403, "NotAuthorizedException", "Missing or expired credentials");
        if (!identityPoolId.equals(pool)) return syncError(404, "ResourceNotFoundException", "IdentityPool '" + pool + "' not found");
        if (!c.identityId.equals(identity)) return syncError(403, "NotAuthorizedException", "Access to identity '" + identity + "' is forbidden");
        if (name != null && !DATASET_NAME.matcher(name).matches()) return syncError(400, "InvalidParameterException", "invalid dataset name");
        Map<String, Dataset> own = datasets.computeIfAbsent(identity, k -> new LinkedHashMap<>());
        boolean records = m.group(4) != null;
        if (name == null && method.equals("GET")) {
            JsonArray list = new JsonArray();
            for (Dataset d : own.values()) list.add(datasetJson(identity, d));
            return json(obj("Count", list.size(), "Datasets", list), null);
        }
        if (name != null && !records && method.equals("GET")) {
            Dataset d = own.get(name);
            if (d == null) return syncError(404, "ResourceNotFoundException", "Dataset '" + name + "' not found");
            return json(obj("Dataset", datasetJson(identity, d)), null);
        }
        if (name != null && !records && method.equals("DELETE")) {
            Dataset d = own.remove(name);
            if (d == null) return syncError(404, "ResourceNotFoundException", "Dataset '" + name + "' not found");
            return json(obj("Dataset", datasetJson(identity, d)), null);
        }
        if (records && method.equals("GET")) return listRecords(identity, own.get(name), q);
        if (name != null && !records && method.equals("POST")) return updateRecords(identity, own, name, body(in));
        return syncError(404, "ResourceNotFoundException", "no such resource: " + method + " " + path);
    }

    private LocalServer.Reply listRecords(String identity, Dataset d, Map<String, String> q) {
        long last = q.containsKey("lastSyncCount") ? Long.parseLong(q.get("lastSyncCount")) : 0;
        int max = q.containsKey("maxResults") ? Integer.parseInt(q.get("maxResults")) : 1024;
        int from = q.containsKey("nextToken") ? Integer.parseInt(q.get("nextToken")) : 0;
        List<Rec> newer = new ArrayList<>();
        if (d != null) for (Rec r : d.records.values()) if (r.syncCount > last) newer.add(r);
        JsonArray out = new JsonArray();
        for (int i = from; i < newer.size() && out.size() < max; i++) out.add(recordJson(newer.get(i)));
        String session = hex(16);
        syncSessions.put(session, identity);
        // DatasetDeletedAfterRequestedSyncCount is always false and MergedDatasetNames always
        // empty, even though DELETE drops a dataset with all its records; the real service reports
        // such a deletion and such merges.
        JsonObject r = obj("Count", out.size(), "Records", out, "DatasetExists", d != null, "DatasetDeletedAfterRequestedSyncCount", false,
                "DatasetSyncCount", d == null ? 0 : d.syncCount, "MergedDatasetNames", new JsonArray(), "SyncSessionToken", session);
        if (d != null && d.modifiedBy != null) r.addProperty("LastModifiedBy", d.modifiedBy);
        if (from + out.size() < newer.size()) r.addProperty("NextToken", String.valueOf(from + out.size()));
        return json(r, null);
    }

    /** Applies the patches as one change: each must name the record's current sync count, else nothing changes. */
    private LocalServer.Reply updateRecords(String identity, Map<String, Dataset> own, String name, JsonObject b) {
        String session = str(b, "SyncSessionToken");
        if (session == null || !identity.equals(syncSessions.remove(session))) return syncError(400, "InvalidParameterException", "Invalid SyncSessionToken");
        JsonArray patches = b.has("RecordPatches") ? b.getAsJsonArray("RecordPatches") : new JsonArray();
        Dataset d = own.get(name);
        for (JsonElement e : patches) {
            JsonObject p = e.getAsJsonObject();
            Rec r = d == null ? null : d.records.get(str(p, "Key"));
            long current = r == null ? 0 : r.syncCount;
            if (str(p, "Key") == null || !p.has("SyncCount")) return syncError(400, "InvalidParameterException", "Key and SyncCount are required");
            if (p.get("SyncCount").getAsLong() != current)
                return syncError(409, "ResourceConflictException", "Current SyncCount for: " + str(p, "Key") + " is: " + current + " not: " + p.get("SyncCount").getAsLong());
        }
        long now = now();
        if (d == null) {
            d = new Dataset();
            d.name = name;
            d.created = now;
            own.put(name, d);
        }
        d.syncCount++;
        d.modified = now;
        d.modifiedBy = identity;
        JsonArray out = new JsonArray();
        for (JsonElement e : patches) {
            JsonObject p = e.getAsJsonObject();
            Rec r = d.records.computeIfAbsent(str(p, "Key"), k -> new Rec());
            r.key = str(p, "Key");
            r.value = "remove".equals(str(p, "Op")) ? null : str(p, "Value");
            r.syncCount = d.syncCount;
            r.modified = now;
            r.modifiedBy = identity;
            r.deviceModified = p.has("DeviceLastModifiedDate") ? p.get("DeviceLastModifiedDate").getAsLong() : now;
            out.add(recordJson(r));
        }
        return json(obj("Records", out), null);
    }

    private static JsonObject datasetJson(String identity, Dataset d) {
        long size = 0, count = 0;
        for (Rec r : d.records.values()) {
            if (r.value == null) continue;
            count++;
            size += r.key.length() + r.value.getBytes(StandardCharsets.UTF_8).length;
        }
        return obj("IdentityId", identity, "DatasetName", d.name, "CreationDate", d.created, "LastModifiedDate", d.modified,
                "LastModifiedBy", d.modifiedBy, "DataStorage", size, "NumRecords", count);
    }

    private static JsonObject recordJson(Rec r) {
        JsonObject o = obj("Key", r.key, "SyncCount", r.syncCount, "LastModifiedDate", r.modified,
                "LastModifiedBy", r.modifiedBy, "DeviceLastModifiedDate", r.deviceModified);
        o.add("Value", r.value == null ? JsonNull.INSTANCE : new JsonPrimitive(r.value));
        return o;
    }

    // ---- S3 (GET of the content bucket)

    private LocalServer.Reply s3Get(String key, Map<String, String> q, Headers h) {
        // Images, bells, sound themes and stream music are public-read; the audio needs a signed URL.
        if (!key.startsWith("public/")) {
            Credentials c = caller(h, q);
            if (c == null) return s3Error(403, "InvalidAccessKeyId", "The AWS Access Key Id you provided does not exist in our records.");
            if (c.expires < now()) return s3Error(400, "ExpiredToken", "The provided token has expired.");
            if (q.containsKey("X-Amz-Date") && q.containsKey("X-Amz-Expires")) {
                SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.ROOT);
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    long signed = f.parse(q.get("X-Amz-Date")).getTime() / 1000;
                    // Only expiry is checked for presigned GETs; an X-Amz-Expires above seven
                    // days, which S3 rejects, is accepted here.
                    if (signed + Long.parseLong(q.get("X-Amz-Expires")) < now()) return s3Error(403, "AccessDenied", "Request has expired");
                } catch (ParseException | NumberFormatException e) {
                    return s3Error(400, "AuthorizationQueryParametersError", "X-Amz-Date must be in the ISO8601 Long Format");
                }
            }
        }
        byte[] data = key.endsWith(".wav") ? wav(key) : LocalServer.png(480, 320, 0x406080 + (Math.abs(key.hashCode()) % 0x3f3f3f), null);
        String type = key.endsWith(".wav") ? "audio/wav" : "image/png";
        LocalServer.Reply r;
        Matcher range = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(h.getFirst("Range")));
        if (range.matches() && !(range.group(1).isEmpty() && range.group(2).isEmpty())) {
            int from, to;
            if (range.group(1).isEmpty()) {
                from = Math.max(0, data.length - Integer.parseInt(range.group(2)));
                to = data.length - 1;
            } else {
                from = Integer.parseInt(range.group(1));
                to = range.group(2).isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(range.group(2)));
            }
            if (from >= data.length || from > to) {
                r = s3Error(416, "InvalidRange", "The requested range is not satisfiable");
                r.headers.put("Content-Range", "bytes */" + data.length);
                return r;
            }
            byte[] part = new byte[to - from + 1];
            System.arraycopy(data, from, part, 0, part.length);
            r = new LocalServer.Reply(206, type, part);
            r.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        } else {
            r = new LocalServer.Reply(200, type, data);
        }
        r.headers.put("Accept-Ranges", "bytes");
        // The ETag is the key's hash code in hex, not an MD5 of the bytes as S3 gives for objects
        // uploaded in one part; it stays stable because the bytes are rebuilt from the key each
        // time.
        r.headers.put("ETag", "\"" + Integer.toHexString(key.hashCode()) + "\"");
        return r;
    }

    /** A one-second 16-bit mono tone, its pitch taken from the key, with a short fade in and out. */
    static byte[] wav(String key) {
        int rate = 22050, n = rate;
        double freq = 196 + Math.abs(key.hashCode()) % 588;
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n * 2);
        for (int i = 0; i < n; i++) {
            double fade = Math.min(1, Math.min(i, n - 1 - i) / (rate * 0.05));
            b.putShort((short) (Math.sin(2 * Math.PI * freq * i / rate) * 8000 * fade));
        }
        return b.array();
    }

    // ---- replies

    private static LocalServer.Reply json(JsonElement e, String amzJson) {
        byte[] data = GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
        LocalServer.Reply r = new LocalServer.Reply(200, amzJson == null ? "application/json" : "application/x-amz-json-" + amzJson, data);
        CRC32 crc = new CRC32();
        crc.update(data);
        r.headers.put("x-amz-crc32", String.valueOf(crc.getValue()));
        r.headers.put("x-amzn-RequestId", java.util.UUID.randomUUID().toString());
        return r;
    }

    private static LocalServer.Reply jsonError(int status, String type, String message, String amzJson) {
        LocalServer.Reply r = new LocalServer.Reply(status, "application/x-amz-json-" + amzJson,
                GSON.toJson(obj("__type", "com.amazonaws.local#" + type, "message", message)).getBytes(StandardCharsets.UTF_8));
        r.headers.put("x-amzn-ErrorType", type);
        return r;
    }

    private static LocalServer.Reply syncError(int status, String type, String message) {
        LocalServer.Reply r = new LocalServer.Reply(status, "application/json",
                GSON.toJson(obj("__type", type, "message", message)).getBytes(StandardCharsets.UTF_8));
        r.headers.put("x-amzn-ErrorType", type + ":");
        return r;
    }

    private static LocalServer.Reply s3Error(int status, String code, String message) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message + "</Message></Error>";
        return new LocalServer.Reply(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    // ---- small helpers

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static JsonObject body(byte[] in) {
        JsonElement e = in.length == 0 ? null : GSON.fromJson(new String(in, StandardCharsets.UTF_8), JsonElement.class);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
