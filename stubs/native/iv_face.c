/*
 * Stand-in for the vendor face engine iv_face, which IVFaceDetectLibrary loads through JNA. The
 * engine is not available here. Its licence check stays in force: iv_authorize refuses every
 * licence, and the calls that HsfeFaceEngine makes after a licence answer IV_ERR_NOT_AUTHORIZED.
 * iv_hard_code gives a code derived from this machine's id, else its host name.
 */
#include <stdint.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

#define IV_OK 0
#define IV_ERR_LICENSE_INVALID 1
#define IV_ERR_NOT_AUTHORIZED 2

int iv_authorize(const char *authCode, char *expire_date) {
    (void) authCode;
    (void) expire_date;
    return IV_ERR_LICENSE_INVALID;
}

/* Writes the FNV-1a hash of the machine id (or host name) as 16 hex digits. */
int iv_hard_code(char *hardCode) {
    char source[256] = {0};
    FILE *file = fopen("/etc/machine-id", "r");
    if (file == NULL || fgets(source, sizeof(source), file) == NULL || source[0] == '\n') {
        gethostname(source, sizeof(source) - 1);
    }
    if (file != NULL) {
        fclose(file);
    }
    uint64_t hash = 1469598103934665603ULL;
    for (const char *c = source; *c != '\0' && *c != '\n'; c++) {
        hash = (hash ^ (unsigned char) *c) * 1099511628211ULL;
    }
    sprintf(hardCode, "%016llX", (unsigned long long) hash);
    return IV_OK;
}

int iv_algorithm_init(void **handle, const char *modelPath, const char *deviceType, int outputStyle) {
    *handle = NULL;
    return IV_ERR_NOT_AUTHORIZED;
}

void iv_get_feature_size(void *handle, int *featureSize) {
    *featureSize = 0;
}

int iv_detect(void *handle, const void *image, void *faces, int count, int *faceNum) {
    *faceNum = 0;
    return IV_ERR_NOT_AUTHORIZED;
}

int iv_landmark5(void *handle, const void *image, const void *rect, void *points) {
    return IV_ERR_NOT_AUTHORIZED;
}

int iv_extract_feature(void *handle, const void *image, const void *points, void *feature) {
    return IV_ERR_NOT_AUTHORIZED;
}

int iv_verify_feature(void *handle, void *featureA, void *featureB, float *similarity) {
    *similarity = 0;
    return IV_ERR_NOT_AUTHORIZED;
}
