// Stand-in for Umeng's update service: update details (none here)
package com.umeng.update;

/**
 * Carries no fields, unlike Umeng's, which holds the new version's details.
 */
public class UpdateResponse {
}
