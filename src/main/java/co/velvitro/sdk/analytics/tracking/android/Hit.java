package co.velvitro.sdk.analytics.tracking.android;

/**
 * One analytics hit, the unit Dispatcher sends. Nothing in the app builds hits yet.
 */
class Hit {
}
