package com.peltabex.mediation.api;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mopub.volley.RequestQueue;

import org.json.JSONObject;

/**
 * Implements all interactions with Fuse API that should generate an action call.
 */
public class API extends APIBase {

    /**
     * Passes only the context and request builder up. The request queue, handler and action
     * blocker are left to the superclass constructor.
     */
    public API(@NonNull Context context, @NonNull final RequestBuilder requestBuilder) {
        super(context, requestBuilder);
    }

    /**
     * Supplies every collaborator explicitly instead of leaving them to the superclass.
     */
    public API(@NonNull Context context, @NonNull RequestQueue requestQueue, @NonNull RequestBuilder requestBuilder, @NonNull Handler handler, @NonNull ActionBlocker actionBlocker) {
        super(context, requestQueue, requestBuilder, handler, actionBlocker);
    }

    // SESSION REQUEST

    /**
     * Starts a session.
     * @param isJailbroken Detect if we're running on rooted device.
     * @param encryptionBroken Detect if we're running on a device that may have SSL/TLS problems.
     * @param screenDensity dpi for screen
     * @param optOut {@code true} if user opted out of Fuse
     * @param gameBundleId game's bundle ID
     * @param androidID user's android id
     * @param actionListener Representation of the action that was just sent out
     */
    public void startSession(@Nullable String deviceModel, @Nullable String deviceSDKLevel, @Nullable String deviceHardwareName, @Nullable String localeCountry, @Nullable String localeLanguage, @Nullable String timezone, @Nullable String timezoneOffset, boolean isJailbroken, boolean encryptionBroken, @Nullable Integer screenDensity, boolean optOut, @NonNull String gameBundleId, @NonNull String androidID, @Nullable Action.ActionListener actionListener) {
        // Builds the session-start parameters. Optional fields are skipped when null, and flags
        // and identifiers are always included.
        Action.Params params = new Action.Params();
        // Each nullable device field is added only when present, so a missing value is absent from
        // the request rather than sent as null. Changing a check to an unconditional put changes
        // what the server receives.
        if (deviceModel != null)      params.put("model",   deviceModel);
        if (deviceSDKLevel != null)   params.put("sysver",  deviceSDKLevel);
        if (deviceHardwareName != null)       params.put("machine", deviceHardwareName);
        if (localeCountry != null)    params.put("country", localeCountry);
        if (localeLanguage != null)   params.put("language",  localeLanguage);
        if (timezone != null)     params.put("tz",  timezone);
        if (timezoneOffset != null)     params.put("tzo", timezoneOffset);
        // The flags are primitives and are always sent, false included, so the server sees a value
        // for jb, e and opt_out on every session start.
        params.put("jb",  isJailbroken);
        params.put("e", encryptionBroken);
        // The density is boxed so a caller can leave it out. When it is null, "ppi" is omitted,
        // not sent as zero.
        if (screenDensity != null)    params.put("ppi", screenDensity);
        params.put("opt_out", optOut);
        // No null check here. The @NonNull annotations are not enforced at runtime, so callers
        // must supply the bundle ID and Android ID.
        params.put("bundle",  gameBundleId);
        params.put("android_id",  androidID);
        Action action = new Action(ActionType.SESSION_START, params, actionListener);
        postAction(action);
    }

    // ADS REQUEST

    /**
     * Requests ads for a zone.
     * @param actionListener Representation of the action that was just sent out
     */
    public void getAds(@NonNull String currentZoneName, @NonNull String neededProviders, @NonNull String timezone, @NonNull String timezoneOffset, @NonNull String vastPrecacheList, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // All five values are @NonNull and put without checks, so every key is always present in
        // an ads request.
        params.put("zone_name", currentZoneName);
        params.put("need", neededProviders);
        params.put("tz",  timezone);
        params.put("tzo", timezoneOffset);
        params.put("vast_precache_list", vastPrecacheList);
        Action action = new Action(ActionType.GET_AD, params, actionListener);
        postAction(action);
    }

    /**
     * Requests ad bodies.
     * @param actionListener Representation of the action that was just sent out
     */
    public void requestAdBodies(@NonNull String timezone, @NonNull String timezoneOffset, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // Only timezone and offset are sent; the response content comes back through
        // actionListener, if one is given.
        params.put("tz",  timezone);
        params.put("tzo", timezoneOffset);
        Action action = new Action(ActionType.REQUEST_AD_BODY, params, actionListener);
        postAction(action);
    }

    /**
     * Reports an ad click.
     * @param adapterId unique identifier of the ad network (fuse_att) used for this ad presentation.
     * @param adZoneId identifier of the zone used for loading
     * @param timeFromAdRequestMS uptime in milliseconds measured between this ad loading request as told by ads.get action call and this clicking call
     * @param assetId identifier of the asset that was requested
     * @param campaignId (optional) unique identifier of the campaign
     * @param timestamp fuse server time argument representing current server time, UTC
     * @param actionListener Representation of the action that was just sent out
     */
    public void adClicked(int adapterId, int adZoneId, long timeFromAdRequestMS, @Nullable Integer assetId, @Nullable Integer campaignId, long timestamp, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The network and zone ids are primitives and always included.
        params.put("ad_network", adapterId);
        params.put("zone_id",    adZoneId);
        // The elapsed milliseconds go out under the key "seconds" exactly as passed. Nothing here
        // converts units, and the other "seconds" reports in this class behave the same way.
        params.put("seconds",    timeFromAdRequestMS);
        // The asset and campaign ids are optional and omitted when null.
        if(assetId != null) params.put("asset_id",  assetId);
        if(campaignId != null) params.put("campaign_id", campaignId);
        params.put("timestamp", timestamp);
        Action action = new Action(ActionType.NETWORK_AD_CLICK, params, actionListener);
        postAction(action);
    }

    /**
     * Reports a completed ad.
     * @param adapterId unique identifier of the ad network (fuse_att) used for this ad presentation.
     * @param adZoneId identifier of the zone used for loading.
     * @param timeFromAdRequestMS time elapsed measured between this ad loading request as told by ads.get action call and the ad play until completed
     * @param timestamp fuse server time argument
     * @param actionListener Representation of the action that was just sent out
     */
    public void adCompleted(int adapterId, int adZoneId, long timeFromAdRequestMS, long timestamp, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The network and zone ids are always present.
        params.put("ad_network", adapterId);
        params.put("zone_id",    adZoneId);
        // Like adClicked, the elapsed time is put under "seconds" unchanged.
        params.put("seconds",    timeFromAdRequestMS);
        params.put("timestamp",    timestamp);
        Action action = new Action(ActionType.NETWORK_AD_COMPLETE, params, actionListener);
        postAction(action);
    }

    /**
     * Reports a skipped video ad.
     * @param adapterId unique identifier of the ad network (fuse_att) used for this ad presentation.
     * @param adZoneId identifier of the zone used for loading.
     * @param timeFromAdRequestMS time elapsed measured between this ad loading request as told by ads.get action call and the ad play until skipped
     * @param timestamp fuse server time argument
     * @param actionListener Representation of the action that was just sent out
     */
    public void adSkipped(int adapterId, int adZoneId, long timeFromAdRequestMS, long timestamp, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The network and zone ids are always present.
        params.put("ad_network", adapterId);
        params.put("zone_id",    adZoneId);
        // Same keys as adCompleted; only NETWORK_VIDEO_SKIP tells the two apart.
        params.put("seconds",    timeFromAdRequestMS);
        params.put("timestamp",    timestamp);
        Action action = new Action(ActionType.NETWORK_VIDEO_SKIP, params, actionListener);
        postAction(action);
    }

    /**
     * Reports a displayed ad.
     * @param adapterId unique identifier of the ad network (fuse_att) used for this ad presentation.
     * @param adZoneId identifier of the zone used for loading.
     * @param offerId (optional) identifier of the ad presented from ads.getad response.
     * @param assetId (optional) identifier of the asset that was requested
     * @param campaignId (optional) unique identifier of the campaign
     * @param waterfallPosition position in the list of ad ids in the returned by network provider
     * @param waterfall comma delimited  list of ad ids retuned by the network provider
     * @param timeFromAdRequestMS uptime in milliseconds measured between this ad loading request as told by ads.get action call and this call
     * @param timeFromSessionRequestMS uptime in milliseconds between start session call and play_start of current session
     * @param timestamp fuse server time argument representing current server time, UTC
     * @param actionListener Representation of the action that was just sent out
     */
    public void adDisplayed(int adapterId, int adZoneId, @Nullable Integer offerId, @Nullable Integer assetId, @Nullable Integer campaignId, int waterfallPosition, @NonNull String waterfall, long timeFromAdRequestMS, long timeFromSessionRequestMS, long timestamp, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The network and zone ids are primitives, so they are always included.
        params.put("ad_network", adapterId);
        params.put("zone_id",    adZoneId);
        // Offer, asset and campaign ids are optional and are left out when null. The waterfall
        // position and string are always sent.
        if(offerId != null) params.put("offer_id", offerId);
        if(assetId != null) params.put("asset_id", assetId);
        if(campaignId != null) params.put("campaign_id", campaignId);
        params.put("waterfall_position", waterfallPosition);
        params.put("waterfall", waterfall);
        // Display, display-failure, check and load reports send elapsed times as "t_action" and
        // "t_session". The click, complete, skip, close and reward reports send a single "seconds"
        // instead.
        params.put("t_action", timeFromAdRequestMS);
        params.put("t_session", timeFromSessionRequestMS);
        params.put("timestamp", timestamp);
        Action action = new Action(ActionType.NETWORK_AD_VIEW, params, actionListener);
        postAction(action);
    }

    /**
     * Reports a failed ad display.
     * @param adapterId unique identifier of the ad network (fuse_att) used for this ad presentation.
     * @param adZoneId identifier of the zone used for loading.
     * @param waterfallPosition position in the list of ad ids in the returned by network provider
     * @param waterfall list of ad ids retuned by the network provider which are comma delimited
     * @param timeFromAdRequestMS uptime in milliseconds measured between this ad loading request as told by ads.get action call and this call
     * @param timeFromSessionRequestMS uptime in milliseconds between start session call and play_start of current session
     * @param error error code
     * @param timestamp fuse server time argument
     * @param actionListener Representation of the action that was just sent out
     */
    public void adDisplayFailed(int adapterId, int adZoneId, int waterfallPosition, @NonNull String waterfall, long timeFromAdRequestMS, long timeFromSessionRequestMS, int error, long timestamp, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // As in adDisplayed, the network and zone ids are always present.
        params.put("ad_network", adapterId);
        params.put("zone_id",    adZoneId);
        params.put("waterfall_position", waterfallPosition);
        params.put("waterfall", waterfall);
        // Same timing keys as adDisplayed. The failure adds "error" and has no offer, asset or
        // campaign ids.
        params.put("t_action", timeFromAdRequestMS);
        params.put("t_session", timeFromSessionRequestMS);
        params.put("error", error);
        params.put("timestamp", timestamp);
        Action action = new Action(ActionType.NETWORK_AD_VIEW_FAILED, params, actionListener);
        postAction(action);
    }

    /**
     * Reports successful calls to checkAd method on adapter classes.
     * @param adZoneId The identifier of the active zone.
     * @param waterfall The waterfall data corresponding to the zone.
     * @param timeFromAdRequestMS A number representing the start time
     * in milliseconds of this get ad request.
     * @param timeFromSessionRequestMS A number representing the elapsed
     * time in milliseconds since the session request.
     * @param actionListener Representation of the action that was
     * just sent out.
     */
    public void checkAdSuccess(int adZoneId, @NonNull String waterfall, long timeFromAdRequestMS, long timeFromSessionRequestMS, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The zone id is always present, and the waterfall string is required.
        params.put("zone_id",    adZoneId);
        params.put("waterfall", waterfall);
        // There is no "ad_network" key, so the zone and waterfall identify the check. checkAdFail
        // adds only "error".
        params.put("t_action", timeFromAdRequestMS);
        params.put("t_session", timeFromSessionRequestMS);
        Action action = new Action(ActionType.NETWORK_CHECKAD_SUCCESS, params, actionListener);
        postAction(action);
    }

    /**
     * Reports unsuccessful calls to checkAd method on adapter classes.
     * @param adZoneId The identifier of the active zone.
     * @param waterfall The waterfall data corresponding to the zone.
     * @param timeFromAdRequestMS A number representing the start time
     * in milliseconds of this get ad request.
     * @param timeFromSessionRequestMS A number representing the elapsed
     * time in milliseconds since the session request.
     * @param error A number representing the error report.
     * @param actionListener Representation of the action that was
     * just sent out.
     */
    public void checkAdFail(int adZoneId, @NonNull String waterfall, long timeFromAdRequestMS, long timeFromSessionRequestMS, int error, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        params.put("zone_id",    adZoneId);
        params.put("waterfall", waterfall);
        // Same keys as checkAdSuccess plus "error"; the action type tells success from failure.
        params.put("t_action", timeFromAdRequestMS);
        params.put("t_session", timeFromSessionRequestMS);
        params.put("error", error);
        Action action = new Action(ActionType.NETWORK_CHECKAD_FAIL, params, actionListener);
        postAction(action);
    }

    /**
     * Reports a successfully loaded provider.
     * @param adapterId unique identifier of the ad network (fuse_att) used for this ad presentation.
     * @param adZoneId identifier of the zone used for loading.
     * @param waterfallPosition position in the list of ad ids in the returned by network provider
     * @param waterfall list of ad ids retuned by the network provider which are comma delimited
     * @param timeFromAdRequestMS uptime in milliseconds measured between this ad loading request as told by ads.get action call and this call
     * @param timeFromSessionRequestMS uptime in milliseconds between start session call and play_start of current session
     * @param actionListener Representation of the action that was just sent out
     */
    public void adapterLoadSuccess(int adapterId, int adZoneId, int waterfallPosition, @NonNull String waterfall, long timeFromAdRequestMS, long timeFromSessionRequestMS, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The network and zone ids are always present.
        params.put("ad_network", adapterId);
        params.put("zone_id",    adZoneId);
        // Same layout as adapterLoadFail without the error and metadata.
        params.put("waterfall_position", waterfallPosition);
        params.put("waterfall", waterfall);
        params.put("t_action", timeFromAdRequestMS);
        params.put("t_session", timeFromSessionRequestMS);
        Action action = new Action(ActionType.NETWORK_PROVIDER_LOADED, params, actionListener);
        postAction(action);
    }

    /**
     * Reports a provider that failed to load.
     * @param adapterId unique identifier of the ad network (fuse_att) used for this ad presentation.
     * @param adZoneId identifier of the zone used for loading.
     * @param waterfallPosition position in the list of ad ids in the returned by network provider
     * @param waterfall list of ad ids retuned by the network provider which are comma delimited
     * @param timeFromAdRequestMS uptime in milliseconds measured between this ad loading request as told by ads.get action call and this call
     * @param timeFromSessionRequestMS uptime in milliseconds between start session call and play_start of current session
     * @param error error code received from ad adapter
     * @param details any helpful details for error cases
     * @param actionListener Representation of the action that was just sent out
     */
    public void adapterLoadFail(int adapterId, int adZoneId, int waterfallPosition, @NonNull String waterfall, long timeFromAdRequestMS, long timeFromSessionRequestMS, int error, @NonNull String details, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The network and zone ids are always present.
        params.put("ad_network", adapterId);
        params.put("zone_id",    adZoneId);
        params.put("waterfall_position", waterfallPosition);
        // Shares the network, zone, waterfall and timing keys with adapterLoadSuccess, so the
        // server can pair the two outcomes.
        params.put("waterfall", waterfall);
        params.put("t_action", timeFromAdRequestMS);
        params.put("t_session", timeFromSessionRequestMS);
        params.put("error", error);
        // The free-form details go out under "metadata", not "details".
        params.put("metadata",   details);
        Action action = new Action(ActionType.NETWORK_PROVIDER_FAILED, params, actionListener);
        postAction(action);
    }

    /**
     * Reports that an adapter was asked to load an ad.
     * @param adapterId unique identifier of the ad network (fuse_att) used for this ad presentation.
     * @param adZoneId identifier of the zone used for loading.
     * @param timeFromAdRequestMS time elapsed measured between this ad loading request as told by ads.get action call and requesting the ad for loading
     * @param actionListener Representation of the action that was just sent out
     */
    public void adapterLoadRequested(int adapterId, int adZoneId, long timeFromAdRequestMS, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The network and zone ids are always present.
        params.put("ad_network", adapterId);
        params.put("zone_id",    adZoneId);
        // The elapsed time is put under "seconds" unchanged. adapterNotReadyToLoad sends the same
        // three keys and differs only in action type.
        params.put("seconds",    timeFromAdRequestMS);
        Action action = new Action(ActionType.NETWORK_AD_REQUEST, params, actionListener);
        postAction(action);
    }

    /**
     * Reports that an adapter was not ready to load.
     * @param adapterId unique identifier of the ad network (fuse_att) used for this ad presentation.
     * @param adZoneId identifier of the zone used for loading.
     * @param timeFromAdRequestMS time elapsed measured between this ad loading request as told by ads.get action call and requesting the ad for loading
     * @param actionListener Representation of the action that was just sent out
     */
    public void adapterNotReadyToLoad(int adapterId, int adZoneId, long timeFromAdRequestMS, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // Same keys as adapterLoadRequested; NETWORK_NOT_READY marks the adapter as not ready.
        params.put("ad_network", adapterId);
        params.put("zone_id",    adZoneId);
        params.put("seconds",    timeFromAdRequestMS);
        Action action = new Action(ActionType.NETWORK_NOT_READY, params, actionListener);
        postAction(action);
    }

    /**
     * Reports expired content.
     * @param adapterId Uniquer identifier of the ad network (fuse_att) used for this ad presentation.
     * @param serveId serve_id of the contents that was received from server
     * @param campaignId campaign_id of the contents that was received from server (if available)
     * @param timestamp fuse server time argument
     * @param ttl TTL of the contents that was received from server (seconds)
     * @param actionListener Representation of the action that was just sent out
     */
    public void contentExpired(int adapterId, @Nullable String serveId, @Nullable Integer campaignId, long timestamp, @Nullable Integer ttl, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // Only the network id is required. Serve id, campaign id and TTL are each added only when
        // non-null.
        params.put("ad_network", adapterId);
        
        if (serveId != null) params.put("serve_id", serveId);
        if (campaignId != null) params.put("campaign_id", campaignId);
        // The timestamp is sent as "expiration_timestamp" here, not as "timestamp" like the other
        // reports.
        params.put("expiration_timestamp", timestamp);
        // The TTL is in seconds, as the key suffix shows; it is left out when null, never sent as
        // zero.
        if (ttl != null) params.put("ttl_s", ttl);
        Action action = new Action(ActionType.CONTENT_EXPIRED, params, actionListener);
        postAction(action);
    }

    /**
     * Reports a viewed offer.
     * @param adapterId unique identifier of the ad network (fuse_att) used for this ad presentation.
     * @param adZoneId identifier of the zone used for loading.
     * @param offerId identifier of the ad presented from ads.getad response.
     * @param contentId (optional) identifier of the offer's content.
     * @param timeFromAdRequestMS time elapsed measured between this ad loading request as told by ads.get action call and this call
     * @param timestamp fuse server time argument
     * @param actionListener Representation of the action that was just sent out
     */
    public void offerViewed(int adapterId, int adZoneId, int offerId, @Nullable Integer contentId, long timeFromAdRequestMS, long timestamp, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The network id is always present.
        params.put("ad_network", adapterId);
        // Offer reports send the zone under "ad_zone_id", while every other ad report in this
        // class uses "zone_id". The key is written out per method, so changing one method does not
        // change the others.
        params.put("ad_zone_id",    adZoneId);
        params.put("offer_id", offerId);
        // The content id is optional and left out when null. The offer id is a primitive and
        // always sent.
        if (contentId != null) params.put("content_id", contentId);
        params.put("seconds",    timeFromAdRequestMS);
        params.put("timestamp",    timestamp);
        Action action = new Action(ActionType.OFFER_VIEW, params, actionListener);
        postAction(action);
    }

    /**
     * Reports an accepted offer.
     * @param adapterId unique identifier of the ad network (fuse_att) used for this ad presentation.
     * @param adZoneId identifier of the zone used for loading.
     * @param offerId identifier of the ad presented from ads.getad response.
     * @param contentId (optional) identifier of the offer's content.
     * @param timeFromAdRequestMS time elapsed measured between this ad loading request as told by ads.get action call and this clicking call
     * @param timestamp fuse server time argument
     * @param actionListener Representation of the action that was just sent out
     */
    public void offerAccepted(int adapterId, int adZoneId, int offerId, @Nullable Integer contentId, long timeFromAdRequestMS, long timestamp, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The network id is always present.
        params.put("ad_network", adapterId);
        // Same "ad_zone_id" key as offerViewed and offerRejected; keep the three offer reports
        // identical when changing the zone key.
        params.put("ad_zone_id",    adZoneId);
        params.put("offer_id", offerId);
        if (contentId != null) params.put("content_id", contentId);
        params.put("seconds",    timeFromAdRequestMS);
        params.put("timestamp",    timestamp);
        Action action = new Action(ActionType.OFFER_CLICK, params, actionListener);
        postAction(action);
    }

    /**
     * Reports a rejected offer.
     * @param adapterId unique identifier of the ad network (fuse_att) used for this ad presentation.
     * @param adZoneId identifier of the zone used for loading.
     * @param offerId identifier of the ad presented from ads.getad response.
     * @param contentId (optional) identifier of the offer's content.
     * @param timeFromAdRequestMS time elapsed measured between this ad loading request as told by ads.get action call and this call
     * @param timestamp fuse server time argument
     * @param actionListener Representation of the action that was just sent out
     */
    public void offerRejected(int adapterId, int adZoneId, int offerId, @Nullable Integer contentId, long timeFromAdRequestMS, long timestamp, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The network id is always present.
        params.put("ad_network", adapterId);
        // Same "ad_zone_id" key as the other two offer reports, unlike the "zone_id" used by ad
        // and reward reports.
        params.put("ad_zone_id",    adZoneId);
        params.put("offer_id", offerId);
        // Rejection differs from viewing and acceptance only by OFFER_CANCEL; the keys are the
        // same.
        if (contentId != null) params.put("content_id", contentId);
        params.put("seconds",    timeFromAdRequestMS);
        params.put("timestamp",    timestamp);
        Action action = new Action(ActionType.OFFER_CANCEL, params, actionListener);
        postAction(action);
    }

    /**
     * Reports an accepted rewarded offer.
     * @param adapterId unique identifier of the ad network (fuse_att) used for this ad presentation.
     * @param adZoneId identifier of the zone used for loading.
     * @param timeFromAdRequestMS uptime in milliseconds measured between this ad loading request as told by ads.get action call and this call
     * @param timestamp fuse server time argument
     * @param actionListener Representation of the action that was just sent out
     */
    public void rewardAccepted(int adapterId, int adZoneId, long timeFromAdRequestMS, long timestamp, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The network and zone ids are always present.
        params.put("ad_network", adapterId);
        params.put("zone_id",    adZoneId);
        // Accepted and declined rewarded offers send identical keys and differ only in action
        // type.
        params.put("seconds",    timeFromAdRequestMS);
        params.put("timestamp",    timestamp);
        Action action = new Action(ActionType.REWARDED_OFFER_ACCEPTED, params, actionListener);
        postAction(action);
    }

    /**
     * Reports a declined rewarded offer.
     * @param adapterId unique identifier of the ad network (fuse_att) used for this ad presentation.
     * @param adZoneId identifier of the zone used for loading.
     * @param timeFromAdRequestMS uptime in milliseconds measured between this ad loading request as told by ads.get action call and this call
     * @param timestamp fuse server time argument
     * @param actionListener Representation of the action that was just sent out
     */
    public void rewardDeclined(int adapterId, int adZoneId, long timeFromAdRequestMS, long timestamp, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The network and zone ids are always present.
        params.put("ad_network", adapterId);
        params.put("zone_id",    adZoneId);
        // Identical keys to rewardAccepted, with REWARDED_OFFER_DECLINED as the only difference.
        params.put("seconds",    timeFromAdRequestMS);
        params.put("timestamp",    timestamp);
        Action action = new Action(ActionType.REWARDED_OFFER_DECLINED, params, actionListener);
        postAction(action);
    }

    /**
     * Used to report VAST video progress.
     * @param adapterId unique identifier of the ad network (fuse_att) used for this ad presentation.
     * @param progress progress value to register
     * @param timestamp fuse server time argument
     * @param actionListener Representation of the action that was just sent out
     */
    public void vastProgress(int adapterId, int progress, long timestamp, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The VAST reports name the network under "provider", not "ad_network". The same adapterId
        // value therefore arrives under a different key than in the ad reports.
        params.put("provider", adapterId);
        params.put("progress", progress);
        params.put("timestamp", timestamp);
        Action action = new Action(ActionType.REGISTER_VAST_PROGRESS, params, actionListener);
        postAction(action);
    }

    /**
     * Used to report VAST video error.
     * @param adapterId unique identifier of the ad network (fuse_att) used for this ad presentation.
     * @param error error code
     * @param timestamp fuse server time argument
     * @param actionListener Representation of the action that was just sent out
     */
    public void vastError(int adapterId, int error, long timestamp, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // Same "provider" key as vastProgress; the error code shares the "error" key with the ad
        // and adapter failure reports.
        params.put("provider", adapterId);
        params.put("error", error);
        params.put("timestamp", timestamp);
        Action action = new Action(ActionType.REGISTER_VAST_ERROR, params, actionListener);
        postAction(action);
    }

    /**
     * Used to report VAST video skip.
     * @param adapterId unique identifier of the ad network (fuse_att) used for this ad presentation.
     * @param timestamp fuse server time argument
     * @param actionListener Representation of the action that was just sent out
     */
    public void vastSkip(int adapterId, long timestamp, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // Skip and replay send only the provider and timestamp and differ only in action type.
        params.put("provider", adapterId);
        params.put("timestamp", timestamp);
        Action action = new Action(ActionType.REGISTER_VAST_SKIP, params, actionListener);
        postAction(action);
    }

    /**
     * Used to report VAST video replay.
     * @param adapterId unique identifier of the ad network (fuse_att) used for this ad presentation.
     * @param timestamp fuse server time argument
     * @param actionListener Representation of the action that was just sent out
     */
    public void vastReplay(int adapterId, long timestamp, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // Same two keys as vastSkip.
        params.put("provider", adapterId);
        params.put("timestamp", timestamp);
        Action action = new Action(ActionType.REGISTER_VAST_REPLAY, params, actionListener);
        postAction(action);
    }

    /**
     * Reports a closed ad.
     * @param adapterId unique identifier of the ad network (fuse_att) used for this ad presentation.
     * @param adZoneId identifier of the zone used for loading.
     * @param timeFromAdRequestMS time elapsed measured between this ad loading request as told by ads.get action call and this call
     * @param timestamp fuse server time argument
     * @param actionListener Representation of the action that was just sent out
     */
    public void adClosed(int adapterId, int adZoneId, long timeFromAdRequestMS, long timestamp, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The network and zone ids are always present.
        params.put("ad_network", adapterId);
        params.put("zone_id",    adZoneId);
        // Same four keys as the complete and skip reports; the NETWORK_AD_CLOSE type marks the
        // close.
        params.put("seconds",    timeFromAdRequestMS);
        params.put("timestamp", timestamp);
        Action action = new Action(ActionType.NETWORK_AD_CLOSE, params, actionListener);
        postAction(action);
    }

    /**
     * Reports an earned reward for a completed rewarded video.
     * @param adapterId unique identifier of the ad network (fuse_att) used for this ad presentation.
     * @param adZoneId identifier of the zone used for loading.
     * @param timeFromAdRequestMS time elapsed measured between this ad loading request as told by ads.get action call and this call
     * @param accountID (optional) unique identifier of account
     * @param itemID unique identifier of virtual item
     * @param amount quantity of item
     * @param timestamp fuse server time argument
     * @param actionListener ActionListener representation of the action that was just sent out
     */
    public void rewardEarned(int adapterId, int adZoneId, long timeFromAdRequestMS, @Nullable String accountID, @NonNull String itemID, int amount, long timestamp, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The network and zone ids are always present.
        params.put("ad_network", adapterId);
        params.put("zone_id",    adZoneId);
        params.put("seconds",    timeFromAdRequestMS);
        // The account id is optional and omitted when null. The item id and amount are always
        // sent.
        if (accountID != null) params.put("account_id", accountID);
        params.put("item_id", itemID);
        // "amount" is also the key registerVirtualGoodsPurchase uses for the item count.
        params.put("amount", amount);
        params.put("timestamp", timestamp);
        Action action = new Action(ActionType.REWARDED_VIDEO_COMPLETED, params, actionListener);
        postAction(action);
    }

    // SETTERS

    /**
     * Ends the session.
     * @param actionListener Representation of the action that was just sent out
     */
    public void endSession(@Nullable Action.ActionListener actionListener) {
        // The body carries no parameters; the SESSION_END type alone identifies the request.
        // suspendSession and updateServerUTCTime follow the same empty-body pattern.
        Action.Params params = new Action.Params();
        Action action = new Action(ActionType.SESSION_END, params, actionListener);
        postAction(action);
    }

    /**
     * Registers a login id.
     * @param userAccountID the user's account id (Google Play ID, Game Center ID or any other game specific id).
     * @param userAccountType type of the account id
     * @param userAccountAlias the alias of the given account id. Can be "".
     * @param userGender gender of the user
     * @param accessToken the service access token. Can be "".
     * @param actionListener Representation of the action that was just sent out
     */
    public void registerLoginID(@NonNull String userAccountID, int userAccountType, @NonNull String userAccountAlias, int userGender, @NonNull String accessToken, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // Account type and gender are plain ints passed through; this method does not check their
        // range.
        params.put("account_id",   userAccountID);
        params.put("type",   userAccountType);
        params.put("account_alias", userAccountAlias);
        params.put("gender", userGender);
        // There is no null or empty check. An empty alias or token is sent as an empty value, not
        // omitted.
        params.put("access_token",    accessToken);
        Action action = new Action(ActionType.REGISTER_ID, params, actionListener);
        postAction(action);
    }

    /**
     * Reports a clicked Fuse notification.
     * @param notificationID unique id of Fuse notification
     * @param actionListener Representation of the action that was just sent out
     */
    public void reportFuseNotificationClicked(int notificationID, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // Fuse notifications use a numeric "message_id". Push notifications use a string
        // "notification_id" together with the token.
        params.put("message_id", notificationID);
        Action action = new Action(ActionType.NOTIFICATION_CLICK, params, actionListener);
        postAction(action);
    }

    /**
     * Reports a viewed Fuse notification.
     * @param notificationID unique id of Fuse notification
     * @param shownOnPlayNumber number of the play during which the notification was shown
     * @param actionListener Representation of the action that was just sent out
     */
    public void reportFuseNotificationViewed(int notificationID, int shownOnPlayNumber, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        params.put("message_id", notificationID);
        // The play number is sent as "shown_on_play", next to the same "message_id" key as the
        // click report.
        params.put("shown_on_play", shownOnPlayNumber);
        Action action = new Action(ActionType.NOTIFICATION_VIEW, params, actionListener);
        postAction(action);
    }

    /**
     * Reports a clicked push notification.
     * @param pushNotificationID The push notification id
     * @param pushNotificationToken The push notification token
     * @param actionListener Representation of the action that was just sent out
     */
    public void reportPushNotificationClicked(@NonNull String pushNotificationID, @NonNull String pushNotificationToken, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The token also goes under "token" in registerPushNotificationToken, but with a different
        // action type.
        params.put("notification_id",   pushNotificationID);
        params.put("token", pushNotificationToken);
        Action action = new Action(ActionType.PUSH_NOTIFICATION_VIEW, params, actionListener);
        postAction(action);
    }

    /**
     * Registers the user's age.
     * @param age integer used for user's age
     * @param actionListener Representation of the action that was just sent out
     */
    public void registerUserAge(int age, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The age is passed through unchecked, so zero or negative values are sent as given.
        params.put("age", age);
        Action action = new Action(ActionType.AGE_UPDATE, params, actionListener);
        postAction(action);
    }

    /**
     * Registers the user's birthday.
     * @param birthday the user's birthday
     * @param actionListener Representation of the action that was just sent out
     */
    public void registerUserBirthday(@NonNull String birthday, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        params.put("birthdate", birthday);
        // The birthday is posted under the same AGE_UPDATE action type as registerUserAge. The two
        // requests differ only by carrying "birthdate" instead of "age", so neither key may be
        // renamed to match the other.
        Action action = new Action(ActionType.AGE_UPDATE, params, actionListener);
        postAction(action);
    }

    /**
     * Used to report crashes.
     * @param crashedThreadName name of the thread that crashed
     * @param crashDetails description of the crash
     * @param stacktrace crash stack trace
     * @param crashTimestamp server time value for the time crash occurred
     * @param logs any additional details related to the crash
     * @param actionListener Representation of the action that was just sent out
     */
    public void reportCrashInformation(@NonNull String crashedThreadName, @NonNull String crashDetails, @NonNull String stacktrace, int crashTimestamp, @NonNull String logs, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The thread name and crash description are sent as "crash_name" and "crash_info"; the
        // trace and extra logs go as "stack" and "logs".
        params.put("crash_name",   crashedThreadName);
        params.put("crash_info",   crashDetails);
        params.put("stack", stacktrace);
        // The crash time is an int here, while the other reports in this class take timestamps as
        // long.
        params.put("timestamp", crashTimestamp);
        params.put("logs", logs);
        Action action = new Action(ActionType.GAME_CRASH, params, actionListener);
        postAction(action);
    }

    //CUSTOM EVENT

    /**
     * Used to log custom events.
     * @param eventID custom defined event id
     * @param eventValue custom defined event value
     * @param actionListener Representation of the action that was just sent out
     */
    public void registerCustomEvent(int eventID, int eventValue, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // Numeric form of the custom event; it shares "event_id", "event_val" and
        // REGISTER_CUSTOM_EVENT with the String overload.
        params.put("event_id", eventID);
        params.put("event_val", eventValue);
        Action action = new Action(ActionType.REGISTER_CUSTOM_EVENT, params, actionListener);
        postAction(action);
    }

    /**
     * Used to log custom events.
     * @param eventID custom defined event id
     * @param eventValue custom defined event value
     * @param actionListener Representation of the action that was just sent out
     */
    public void registerCustomEvent(int eventID, @NonNull String eventValue, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        params.put("event_id", eventID);
        // This overload puts a String under "event_val", while the int overload puts a number
        // under the same key. Java picks between them by the static type of eventValue at the call
        // site.
        params.put("event_val", eventValue);
        Action action = new Action(ActionType.REGISTER_CUSTOM_EVENT, params, actionListener);
        postAction(action);
    }

    /**
     * Used to log analytics events.
     * Use this if you need custom event without name/value pair.
     * @param event event name
     * @param actionListener Representation of the action that was just sent out
     */

    public void registerEvent( @NonNull String event, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The single-name form sends only "event". The other two registerEvent overloads use "e1"
        // to "e3" instead, and all three share the ANALYTICS action type.
        params.put("event", event);
        Action action = new Action(ActionType.ANALYTICS, params, actionListener);
        postAction(action);
    }

    /**
     * Used to log analytics events.
     * Use this if you need event and has a variable
     * @param eventName custom defined event name
     * @param paramName parameter name of the eventName (e.g. level scored)
     * @param paramVal parameter value of the paramName (e.g. 133)
     * @param varName variable name of the eventName (e.g. character_name)
     * @param varValue variable value of the varName
     * @param actionListener Representation of the action that was just sent out
     */

    public void registerEvent(@NonNull String eventName, @NonNull String paramName, @NonNull String paramVal, @NonNull String varName, @NonNull String varValue, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The keys are positional: e1 is the event name, e2 the parameter name, e3 its value, e4
        // the variable name and v its value. For example, ("level_up", "level", "133",
        // "character_name", "x") maps to e1 through v in that order.
        params.put("e1", eventName);
        params.put("e2", paramName);
        params.put("e3", paramVal);
        params.put("e4", varName);
        params.put("v",  varValue);
        Action action = new Action(ActionType.ANALYTICS, params, actionListener);
        postAction(action);
    }

    /**
     * Used to log analytics events.
     * @param eventName custom defined event name
     * @param paramName parameter name of the eventName (e.g. level scored)
     * @param paramVal parameter value of the paramName (e.g. 133)
     * @param dictionary optional dictionary
     * @param actionListener Representation of the action that was just sent out
     */

    public void registerEvent(@NonNull String eventName, @NonNull String paramName, @NonNull String paramVal, @Nullable JSONObject dictionary, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // These three keys match the five-argument overload. That overload adds "e4" and "v",
        // while this one may add "dictionary" instead.
        params.put("e1", eventName);
        params.put("e2", paramName);
        params.put("e3", paramVal);
        // Without a dictionary the key is left out entirely. When one is given, the JSONObject is
        // put as an object, not as a string.
        if (dictionary != null) params.put("dictionary", dictionary);
        Action action = new Action(ActionType.ANALYTICS, params, actionListener);
        postAction(action);
    }

    /**
     * Registers a push notification token.
     * @param pushNotificationToken The push notification token
     * @param actionListener Representation of the action that was just sent out
     */
    public void registerPushNotificationToken(@NonNull String pushNotificationToken, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // Same "token" key as reportPushNotificationClicked; TOKEN_RECEIVED is what distinguishes
        // registration.
        params.put("token", pushNotificationToken);
        Action action = new Action(ActionType.TOKEN_RECEIVED, params, actionListener);
        postAction(action);
    }

    /**
     * Registers the user's gender.
     * @param userGender gender of the user
     * @param actionListener Representation of the action that was just sent out
     */
    public void registerUserGender(int userGender, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // Same "gender" key and int encoding as registerLoginID, but sent as a standalone
        // GENDER_UPDATE.
        params.put("gender", userGender);
        Action action = new Action(ActionType.GENDER_UPDATE, params, actionListener);
        postAction(action);
    }

    /**
     * Used to log In-App purchase events.
     * @param productID A unique identifier of the purchased content.
     * @param orderID unique transaction id
     * @param developerPayload A specific value provided by the developer
     * @param purchaseState Purchase state
     * @param purchaseTime Time of the purchase in ms
     * @param purchaseToken Token generated during purchase.
     * @param price price of the content
     * @param currency currency used for the purchase
     * @param playNumber number of the play during which this purchase was made.
     * @param actionListener Representation of the action that was just sent out
     */
    public void registerInAppPurchase(@NonNull String productID, @NonNull String orderID, @NonNull String developerPayload, @NonNull String purchaseState, long purchaseTime, @NonNull String purchaseToken, float price, @NonNull String currency, int playNumber, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The product id is sent under "content_id", a key that the offer reports also use for
        // content.
        params.put("content_id",   productID);
        params.put("order_id",   orderID);
        params.put("developer_payload", developerPayload);
        params.put("purchase_state", purchaseState);
        // The purchase time is a long in milliseconds and is passed through without conversion.
        params.put("purchase_time", purchaseTime);
        params.put("purchase_token", purchaseToken);
        // The price is a float and the currency a separate string; nothing here rounds or converts
        // the amount.
        params.put("price", price);
        params.put("currency", currency);
        params.put("purchased_on_play", playNumber);
        Action action = new Action(ActionType.INAPP_PURCHASE, params, actionListener);
        postAction(action);
    }

    /**
     * Used to log parental consent events.
     * @param consent {@code true} if parental consent was granted
     * @param actionListener Representation of the action that was just sent out
     */
    public void registerParentalConsent(boolean consent, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The consent flag is primitive and always sent, whether true or false.
        params.put("consent",consent);
        Action action = new Action(ActionType.REGISTER_PARENTAL_CONSENT, params, actionListener);
        postAction(action);
    }

    /**
     * Used to log virtual goods purchase.
     * @param virtualGoodID virtual item that is purchased
     * @param numPurchased number of items purchased
     * @param currencyID virtual currency that is used to pay the cost of the item
     * @param actionListener Representation of the action that was just sent out
     */
    public void registerVirtualGoodsPurchase(int virtualGoodID, int numPurchased, int currencyID, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The three ids are plain ints put without validation; the count goes as "amount".
        params.put("vg_id", virtualGoodID);
        params.put("amount", numPurchased);
        params.put("currency_id", currencyID);
        Action action = new Action(ActionType.REGISTER_VIRTUAL_GOODS_PURCHASE, params, actionListener);
        postAction(action);
    }

    /**
     * Used to report connection delays.
     * @param actionID unique action id
     * @param duration delay in milliseconds
     * @param serverProcessingTime time values
     * @param actionListener Representation of the action that was just sent out
     */
    public void reportResponseTime(int actionID, long duration, float serverProcessingTime, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The action id, duration and server time are sent as "a", "t" and "st". The duration is a
        // long and the server time a float.
        params.put("a", actionID);
        params.put("t", duration);
        params.put("st", serverProcessingTime);
        Action action = new Action(ActionType.REGISTER_RESPONSE_TIME, params, actionListener);
        postAction(action);
    }

    /**
     * Resumes the session.
     * @param vastPrecacheList Json blob of the latest vast precache list
     * @param actionListener Representation of the action that was just sent out
     */
    public void resumeSession(@Nullable String timezone, @Nullable String timezoneOffset, @NonNull String neededProviders, @NonNull String vastPrecacheList, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // Unlike getAds, the timezone fields are optional here and omitted when null, while "need"
        // and the precache list are always sent.
        if (timezone != null)     params.put("tz",  timezone);
        if (timezoneOffset != null)     params.put("tzo", timezoneOffset);
        params.put("need", neededProviders);
        params.put("vast_precache_list", vastPrecacheList);
        Action action = new Action(ActionType.RESUME_SESSION, params, actionListener);
        postAction(action);
    }

    /**
     * Registers a resource.
     * @param type resource type
     * @param value resource value
     * @param actionListener Representation of the action that was just sent out
     */
    public void registerResource(int type, int value, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // Type and value are plain ints passed straight through.
        params.put("type", type);
        params.put("value", value);
        Action action = new Action(ActionType.REGISTER_RESOURCE, params, actionListener);
        postAction(action);
    }

    /**
     * Suspends the session.
     * @param actionListener Representation of the action that was just sent out
     */
    public void suspendSession(@Nullable Action.ActionListener actionListener) {
        // Empty parameters; only the SUSPEND_SESSION type distinguishes this request from
        // endSession.
        Action.Params params = new Action.Params();
        Action action = new Action(ActionType.SUSPEND_SESSION, params, actionListener);
        postAction(action);
    }

    /**
     * Registers the user's opt-out choice.
     * @param optOut {@code true} if user opted out
     * @param actionListener Representation of the action that was just sent out
     */
    public void registerUserOptOut(boolean optOut, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // Always sent, whether true or false. startSession carries the same "opt_out" key at
        // session start.
        params.put("opt_out", optOut);
        Action action = new Action(ActionType.USER_OPT_OUT, params, actionListener);
        postAction(action);
    }

    /**
     * Fetches the server UTC time.
     * @param actionListener Representation of the action that was just sent out
     */
    public void updateServerUTCTime(@Nullable Action.ActionListener actionListener) {
        // Empty parameters. The server time comes back through actionListener, if one is given.
        Action.Params params = new Action.Params();
        Action action = new Action(ActionType.FETCH_SERVER_UTC_TIME, params, actionListener);
        postAction(action);
    }

    /**
     * Reports a deletion from the VAST cache.
     */
    public void registerVastDelete(@NonNull String serveIds, float currentCacheSize, float currentCacheLimit, float fileSize, long timestamp, long downloadTimestamp, long lastUpdatedTimestamp, boolean videoDisplayed, int reason, int vastCachingType, @NonNull String vastPrecacheList, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // A single string goes under the singular key "serve_id", even though the parameter name
        // is plural. Whatever list format the caller uses is passed through unchanged.
        params.put("serve_id", serveIds);
        // The cache size, limit and file size are floats and sent unchanged. Timestamps are longs,
        // and reason and caching type are ints.
        params.put("current_cache_size", currentCacheSize);
        params.put("current_cache_limit", currentCacheLimit);
        params.put("file_size", fileSize);
        params.put("timestamp", timestamp);
        params.put("download_timestamp", downloadTimestamp);
        params.put("last_updated_timestamp", lastUpdatedTimestamp);
        // The displayed flag is primitive, so it is always present, false included.
        params.put("video_displayed", videoDisplayed);
        params.put("reason", reason);
        params.put("vast_caching_type", vastCachingType);
        params.put("vast_precache_list", vastPrecacheList);
        Action action = new Action(ActionType.VAST_DELETE, params, actionListener);
        postAction(action);
    }

    /**
     * Reports the status of a VAST video download.
     */
    public void registerVastStatus(int ad_network, @NonNull String downloadTimestamp, long downloadDuration, float fileSize, int vastError, int httpStatusCode, @NonNull String hostname, @NonNull String videoPath, @NonNull String campaignId, @NonNull String serveId, int vastCachingType, @NonNull String vastPrecacheList, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The network id parameter is named ad_network here but goes out under the same
        // "ad_network" key as adapterId elsewhere.
        params.put("ad_network", ad_network);
        // Here downloadTimestamp is a String. registerVastDelete puts a long under this same key,
        // so the value type for "download_timestamp" depends on which method sent it.
        params.put("download_timestamp", downloadTimestamp);
        params.put("download_duration", downloadDuration);
        params.put("file_size", fileSize);
        // The VAST error is sent as "error", and the HTTP status goes as its own key.
        params.put("error", vastError);
        params.put("http_status_code", httpStatusCode);
        params.put("video_host_name", hostname);
        params.put("video_path", videoPath);
        // Unlike elsewhere, the campaign id here is a required String, not an optional Integer.
        params.put("campaign_id",campaignId);
        params.put("serve_id", serveId);
        params.put("vast_caching_type", vastCachingType);
        params.put("vast_precache_list", vastPrecacheList);
        Action action = new Action(ActionType.VAST_STATUS, params, actionListener);
        postAction(action);
    }

    /**
     * Reports an adapter that failed to initialize.
     */
    public void adapterInitFailed(int adapterId, @Nullable String sdkVersion, @NonNull String adapterVersion, @NonNull String className, @NonNull String adapterKeysJson, @Nullable String b64StackTrace, long timestamp, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The network id is always present; it is the only required int in this report.
        params.put("ad_network", adapterId);
        // The SDK version and stack trace are optional and omitted when null. The stack trace is
        // sent as given, and nothing here encodes it.
        if(sdkVersion != null){
            params.put("sdk_version", sdkVersion);
        }
        params.put("adapter_version", adapterVersion);
        params.put("class_name", className);
        // The adapter keys arrive already serialised as a JSON string and are put as a string, not
        // as an object.
        params.put("keys", adapterKeysJson);
        if(b64StackTrace != null){
            params.put("stack_trace", b64StackTrace);
        }
        params.put("timestamp", timestamp);
        Action action = new Action(ActionType.NETWORK_PROVIDER_INIT_FAILED, params, actionListener);
        postAction(action);
    }

    /*
     Report Fill Rate
     @param performedAction type of action performed
     @param result result of user action
     @param adZoneId zoneID of user action
     @param waterfall waterfall of user action
     @param loadedProviders is a comma separated list of providers that are in the "loaded" state when this action is triggered
     @param timeFromAdRequestMS AdView time minus AdRequest time (milliseconds)
     @param timeFromSessionRequestMS AdView time minus latest SessionRequest time (milliseconds)
     @param timeFromLastUserActionMS AdView time minus latest user action timestamp (milliseconds)
     */
    public void reportFillRate(int performedAction, int result, int adZoneId, @NonNull String waterfall, @NonNull String loadedProviders, long timeFromAdRequestMS, long timeFromSessionRequestMS, long timeFromLastUserActionMS, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // Every fill-rate value is required, so all eight keys are always present.
        params.put("action_performed", performedAction);
        params.put("result", result);
        params.put("zone_id", adZoneId);
        params.put("waterfall", waterfall);
        params.put("loaded_providers", loadedProviders);
        params.put("t_action", timeFromAdRequestMS);
        params.put("t_session", timeFromSessionRequestMS);
        // timeFromLastUserActionMS is sent as "t_load". The same t_action and t_session pair used
        // by the display and load reports comes just before it.
        params.put("t_load", timeFromLastUserActionMS);

        Action action = new Action(ActionType.AD_ZONE_FILL, params, actionListener);
        postAction(action);
    }

    /**
     * Reports a received ad body.
     */
    public void reportAdBodyReceived(int adapterId, @Nullable String serveId, @Nullable Integer campaignId, @NonNull String targetedZones, long timeFromSessionRequestMS, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The network id is always present.
        params.put("ad_network", adapterId);
        // Serve and campaign ids are optional and omitted when null, as in reportContentDiscarded.
        if(serveId != null) {
            params.put("serve_id", serveId);
        }
        if(campaignId != null){
            params.put("campaign_id", campaignId);
        }
        // This report uses the plural key "targeted_zones". reportContentDiscarded uses the
        // singular "targeted_zone", so the two keys are not interchangeable.
        params.put("targeted_zones", targetedZones);
        // The session-relative time goes as "t_session", matching the display and load reports.
        params.put("t_session", timeFromSessionRequestMS);
        Action action = new Action(ActionType.FUSE_AD_NETWORK_BODY_RECEIVED, params, actionListener);
        postAction(action);
    }

    /**
     * Reports discarded content.
     */
    public void reportContentDiscarded(int adapterId, @Nullable String serveId, @Nullable Integer campaignId, @NonNull String targetedZone, long timeFromSessionRequestMS, @Nullable Action.ActionListener actionListener) {
        Action.Params params = new Action.Params();
        // The network id is always sent; only the action type and the zone key differ from the
        // body-received report.
        params.put("ad_network", adapterId);
        // Same optional serve and campaign id handling as reportAdBodyReceived.
        if(serveId != null) {
            params.put("serve_id", serveId);
        }
        if(campaignId != null){
            params.put("campaign_id", campaignId);
        }
        // Singular "targeted_zone", unlike "targeted_zones" in reportAdBodyReceived.
        params.put("targeted_zone", targetedZone);
        // Same "t_session" key as reportAdBodyReceived.
        params.put("t_session", timeFromSessionRequestMS);
        Action action = new Action(ActionType.FUSE_CONTENT_DISCARDED, params, actionListener);
        postAction(action);
    }
}
