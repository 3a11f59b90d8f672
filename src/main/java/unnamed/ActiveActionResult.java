package unnamed;

/**
 * The account and registration data the server sends (ClientAuth, CheckSMSRegResult,
 * GetNewestVersion, the pushed system info) and the app keeps as its signed-in state
 * (PhoneApplication.getAuthInfo, AppConfig.getUserInfo). One class under the names the code gives
 * it; fields that the callers read under several names have one accessor per name.
 */
public class ActiveActionResult extends Document implements Cloneable {

	private String userId;
	private String phoneNumber;
	private long regTime;
	private String userPassword;
	private String clientPassword;
	private String appServerIp;
	private String appServerUdpPort;
	private String appServerTcpPort;
	private String sipServerIp;
	private String sipServerPort;
	private int natTimeout;
	private String stunServerIp;
	private String stunServerPort;
	private String clientVersion;
	private String clientVersionDesc;
	private String clientUpdateTag;
	private String downloadAddr;
	private String freeSmsNum;
	private String freeSmsDesc;
	private String smsVerifyCode;
	private String inviteMsg;
	private String maxQunfaNum;
	private String callCharge;
	private String authCode;
	private String token;
	private String subAccount;
	private String subToken;
	private String voipAccount;
	private String voipPassword;
	private String nickname;
	private String email;
	private String signature;
	private String avatar;
	private String status;
	private String balance;
	private String level;
	private String serverTime;
	private String loginTime;
	private String accountId;
	private String sessionKey;
	private String serverHost;
	private String key;
	private String iconUrlPrefix;
	private String introduceContent;
	private String countText;
	private String messageText;
	private String linkUrl;

	public ActiveActionResult() {
	}

	public String getUserId() {
		return userId;
	}

	public String getUid() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPhone() {
		return phoneNumber;
	}

	public String getMobile() {
		return phoneNumber;
	}

	public String getMdn() {
		return phoneNumber;
	}

	public String getNumber() {
		return phoneNumber;
	}

	public String getAccount() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPhone(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setMobile(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setMobileNum(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setMdn(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public long getRegTime() {
		return regTime;
	}

	public void setRegTime(long regTime) {
		this.regTime = regTime;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public String getPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public void setUserPasswd(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getClientPassword() {
		return clientPassword;
	}

	public void setClientPassword(String clientPassword) {
		this.clientPassword = clientPassword;
	}

	public void setClientPasswd(String clientPassword) {
		this.clientPassword = clientPassword;
	}

	public String getAppServerIp() {
		return appServerIp;
	}

	public void setAppServerIp(String appServerIp) {
		this.appServerIp = appServerIp;
	}

	public String getAppServerUdpPort() {
		return appServerUdpPort;
	}

	public void setAppServerUdpPort(String appServerUdpPort) {
		this.appServerUdpPort = appServerUdpPort;
	}

	public String getAppServerTcpPort() {
		return appServerTcpPort;
	}

	public void setAppServerTcpPort(String appServerTcpPort) {
		this.appServerTcpPort = appServerTcpPort;
	}

	public String getSipServerIp() {
		return sipServerIp;
	}

	public void setSipServerIp(String sipServerIp) {
		this.sipServerIp = sipServerIp;
	}

	public String getSipServerPort() {
		return sipServerPort;
	}

	public void setSipServerPort(String sipServerPort) {
		this.sipServerPort = sipServerPort;
	}

	public int getNatTimeout() {
		return natTimeout;
	}

	public void setNatTimeout(int natTimeout) {
		this.natTimeout = natTimeout;
	}

	public String getStunServerIp() {
		return stunServerIp;
	}

	public void setStunServerIp(String stunServerIp) {
		this.stunServerIp = stunServerIp;
	}

	public String getStunServerPort() {
		return stunServerPort;
	}

	public void setStunServerPort(String stunServerPort) {
		this.stunServerPort = stunServerPort;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public String getVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getClientVersionDesc() {
		return clientVersionDesc;
	}

	public void setClientVersionDesc(String clientVersionDesc) {
		this.clientVersionDesc = clientVersionDesc;
	}

	public void setClientVerDesc(String clientVersionDesc) {
		this.clientVersionDesc = clientVersionDesc;
	}

	public String getClientUpdateTag() {
		return clientUpdateTag;
	}

	public String getUpdateType() {
		return clientUpdateTag;
	}

	public void setClientUpdateTag(String clientUpdateTag) {
		this.clientUpdateTag = clientUpdateTag;
	}

	public String getDownloadAddr() {
		return downloadAddr;
	}

	public String getDownloadUrl() {
		return downloadAddr;
	}

	public String getUrl() {
		return downloadAddr;
	}

	public void setDownloadAddr(String downloadAddr) {
		this.downloadAddr = downloadAddr;
	}

	public void setUrl(String downloadAddr) {
		this.downloadAddr = downloadAddr;
	}

	public String getFreeSmsNum() {
		return freeSmsNum;
	}

	public void setFreeSmsNum(String freeSmsNum) {
		this.freeSmsNum = freeSmsNum;
	}

	public String getFreeSmsDesc() {
		return freeSmsDesc;
	}

	public void setFreeSmsDesc(String freeSmsDesc) {
		this.freeSmsDesc = freeSmsDesc;
	}

	public String getSmsVerifyCode() {
		return smsVerifyCode;
	}

	public void setSmsVerifyCode(String smsVerifyCode) {
		this.smsVerifyCode = smsVerifyCode;
	}

	public String getInviteMsg() {
		return inviteMsg;
	}

	public void setInviteMsg(String inviteMsg) {
		this.inviteMsg = inviteMsg;
	}

	public String getMaxQunfaNum() {
		return maxQunfaNum;
	}

	public void setMaxQunfaNum(String maxQunfaNum) {
		this.maxQunfaNum = maxQunfaNum;
	}

	public String getCallCharge() {
		return callCharge;
	}

	public void setCallCharge(String callCharge) {
		this.callCharge = callCharge;
	}

	/** The code that the user typed is the SMS verify code that the registration stores and the push channel sends. */
	public String getAuthCode() {
		return smsVerifyCode;
	}

	public void setAuthCode(String authCode) {
		this.smsVerifyCode = authCode;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSubAccount() {
		return subAccount;
	}

	public void setSubAccount(String subAccount) {
		this.subAccount = subAccount;
	}

	public String getSubToken() {
		return subToken;
	}

	public void setSubToken(String subToken) {
		this.subToken = subToken;
	}

	public String getVoipAccount() {
		return voipAccount;
	}

	public void setVoipAccount(String voipAccount) {
		this.voipAccount = voipAccount;
	}

	public String getVoipPassword() {
		return voipPassword;
	}

	public void setVoipPassword(String voipPassword) {
		this.voipPassword = voipPassword;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	/** The account's rows (xmessenger_account_*) are keyed by the user's own number. */
	public String getAccountId() {
		return phoneNumber;
	}

	public void setAccountId(String accountId) {
		this.phoneNumber = accountId;
	}

	/** The session's key in the request paths (/Function/uid) is the user id, unless a pushed system info set another. */
	public String getSessionKey() {
		return sessionKey != null ? sessionKey : userId;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getServerHost() {
		return serverHost;
	}

	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}

	/** The user's cipher key (GetVoipAccount's reply, contact sync bodies) is the client password of the registration. */
	public String getKey() {
		return clientPassword;
	}

	public String getCryptoKey() {
		return clientPassword;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getIconUrlPrefix() {
		return iconUrlPrefix;
	}

	public String getIntroduceContent() {
		return introduceContent;
	}

	/** The verification code that /GetGift, /QueryPointsInfo and /ChargeAliCheck send is the SMS verify code too. */
	public String getVerCode() {
		return smsVerifyCode;
	}

	public String getCountText() {
		return countText;
	}

	public String getMessageText() {
		return messageText;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	/** The version text of an update offer; other documents keep the server's description. */
	@Override
	public String getDescription() {
		return clientVersionDesc != null ? clientVersionDesc : super.getDescription();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/** Forgets every value (sign-out). */
	public void clear() {
		userId = null;
		phoneNumber = null;
		regTime = 0;
		userPassword = null;
		clientPassword = null;
		appServerIp = null;
		appServerUdpPort = null;
		appServerTcpPort = null;
		sipServerIp = null;
		sipServerPort = null;
		natTimeout = 0;
		stunServerIp = null;
		stunServerPort = null;
		clientVersion = null;
		clientVersionDesc = null;
		clientUpdateTag = null;
		downloadAddr = null;
		freeSmsNum = null;
		freeSmsDesc = null;
		smsVerifyCode = null;
		inviteMsg = null;
		maxQunfaNum = null;
		callCharge = null;
		authCode = null;
		token = null;
		subAccount = null;
		subToken = null;
		voipAccount = null;
		voipPassword = null;
		nickname = null;
		email = null;
		signature = null;
		avatar = null;
		status = null;
		balance = null;
		level = null;
		serverTime = null;
		loginTime = null;
		accountId = null;
		sessionKey = null;
		serverHost = null;
		key = null;
		iconUrlPrefix = null;
		introduceContent = null;
		countText = null;
		messageText = null;
		linkUrl = null;
	}
}
