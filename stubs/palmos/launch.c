/*
 * Programs of this machine: a real fork, exec and wait. The platform and the running suite's
 * protection domain, which its launch gives (PALMOS_DOMAIN, default "untrusted").
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>
#include "palmos.h"

JNIEXPORT jstring JNICALL Java_com_ibm_ive_midp_Device_getSecurityDomain(JNIEnv *env, jclass device)
{
	const char *domain = getenv("PALMOS_DOMAIN");
	return java_string(env, domain && *domain ? domain : "untrusted");
}

/* Neither Win32 (1), PocketPC (2) nor SmartPhone (3). */
JNIEXPORT jint JNICALL Java_com_ibm_ive_midp_ext_OS_NativeGetOSType(JNIEnv *env, jclass c)
{
	return 0;
}

/* Runs the program with the arguments split at spaces; answers its exit code when waiting. */
JNIEXPORT jint JNICALL Java_com_ibm_ive_midp_ext_ProgramLauncher_NativeLaunch(JNIEnv *env, jclass c, jstring name,
	jstring args, jint wait)
{
	char *program = latin1(env, name), *arguments = latin1(env, args);
	say("program launched %s %s", program, arguments);
	char *argv[64];
	int argc = 0;
	argv[argc++] = program;
	for (char *a = strtok(arguments, " "); a && argc < 63; a = strtok(NULL, " "))
		argv[argc++] = a;
	argv[argc] = NULL;
	fflush(stdout);
	pid_t pid = fork();
	if (pid == 0) {
		execv(program, argv);
		_exit(127);
	}
	int status = 0;
	if (pid > 0 && wait)
		waitpid(pid, &status, 0);
	free(program);
	free(arguments);
	if (pid < 0)
		return -1;
	return wait && WIFEXITED(status) ? WEXITSTATUS(status) : 0;
}
