package app.webbridge;

/**
 * getServerBaseUrl treats any value other than DEV_M, DEV and STAGE as the release server.
 */
public enum ServerType {
	RELEASE,    // 운영서버
	STAGE,      // 스테이지 서버
	DEV_M,
	DEV
}
