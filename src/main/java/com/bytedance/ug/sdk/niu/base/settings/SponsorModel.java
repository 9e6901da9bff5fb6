package com.bytedance.ug.sdk.niu.base.settings;

/**
 * Server settings "sponsor". No SDK code reads its fields.
 */
public class SponsorModel {
}
