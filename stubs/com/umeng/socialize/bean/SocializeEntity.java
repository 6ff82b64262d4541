// Stand-in for UMeng's SocializeEntity: the share service a post went through, handed to SnsPostListener.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
